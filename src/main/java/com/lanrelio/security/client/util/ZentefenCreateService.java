/*
 * Hands out local implementations of the five security service interfaces, each constructed
 * directly rather than looked up. Each getter creates its implementation on the first request and
 * caches it in a static field, so every later call, from any instance, returns that same object.
 * The singleton itself is created lazily by the synchronized getInstance.
 */
package com.lanrelio.security.client.util;

import com.lanrelio.security.spi.AccountService;
import com.lanrelio.security.spi.ApplicationService;
import com.lanrelio.security.spi.AuditService;
import com.lanrelio.security.spi.AuthenticationService;
import com.lanrelio.security.spi.AuthorizationService;
import com.lanrelio.security.spi.zentefen.AccountServiceImpl;
import com.lanrelio.security.spi.zentefen.ApplicationServiceImpl;
import com.lanrelio.security.spi.zentefen.AuditServiceImpl;
import com.lanrelio.security.spi.zentefen.AuthenticationServiceImpl;
import com.lanrelio.security.spi.zentefen.AuthorizationServiceImpl;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class ZentefenCreateService {
	
	private static ZentefenCreateService _instance;
	private static ApplicationContext _spiCtx;
	/**
	 * Static caches, one per interface, each filled on first use by the matching getter and never
	 * reset.
	 */
	private static AuthenticationService authenticationService;
	private static AuditService auditService;
	private static ApplicationService applicationService;
	private static AccountService accountService;
	private static AuthorizationService authorizationService;
	
	/**
	 * Synchronized so concurrent first calls share one instance.
	 */
	public static synchronized ZentefenCreateService getInstance() {
		if (_instance == null) {
			_instance = new ZentefenCreateService();
		}
		return _instance;
	}

	private ApplicationContext getContext() {
		if (_spiCtx == null) {	
			_spiCtx = new ClassPathXmlApplicationContext("zentefenSpiContext.xml");
		}
		return _spiCtx;
	}
	
	/**
	 * The first call constructs AccountServiceImpl; later calls skip construction and return the
	 * cached object.
	 */
	public AccountService getAccountService() {
		if(null==accountService){
			accountService = new AccountServiceImpl();
		}
		return accountService;
	}
	
	public AuthorizationService getAuthorizationService(){
		if(null==authorizationService){
			authorizationService = new AuthorizationServiceImpl();
		}
		return authorizationService;
	}
	
	public AuthenticationService getAuthenticationService(){
		if(null==authenticationService){
			authenticationService = new AuthenticationServiceImpl();
		}
		return authenticationService;
	}
	
	
	public AuditService getAuditService(){
		if(null==auditService){
			auditService = new AuditServiceImpl();
		}
		return auditService;
	}
	
	/**
	 * Follows the same cache-on-first-call rule as the other getters, here for
	 * ApplicationServiceImpl.
	 */
	public ApplicationService getApplicationService(){
		if(null==applicationService){
			applicationService = new ApplicationServiceImpl();
		}		
		return applicationService;
	}	
}
