/*
 * Builds remote client proxies for the security service interfaces. Each getter looks up an
 * XFireClientFactoryBean under a fixed bean name in a Spring context loaded from client.xml. It
 * takes that bean's service class name and WSDL URL and hands them to
 * createClientFactoryProxyBean, which builds an XFire proxy. The shared instance and the context
 * are static and are created lazily on first use. Any exception during lookup or building is
 * printed and the getter returns null, so callers must check the result.
 */
package com.lanrelio.security.client.util;

import com.lanrelio.security.client.factory.XFireClientFactoryBean;
import com.lanrelio.security.spi.AccountService;
import com.lanrelio.security.spi.AccountUpdateService;
import com.lanrelio.security.spi.ApplicationService;
import com.lanrelio.security.spi.AuditService;
import com.lanrelio.security.spi.AuthenticationService;
import com.lanrelio.security.spi.AuthorizationService;

import java.net.MalformedURLException;

import org.codehaus.xfire.XFire;
import org.codehaus.xfire.XFireFactory;
import org.codehaus.xfire.client.XFireProxyFactory;
import org.codehaus.xfire.service.Service;
import org.codehaus.xfire.service.binding.ObjectServiceFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class WSCreateService {
	
	private static WSCreateService _instance;
	/**
	 * Loaded once by getContext and shared by every getter, so each later lookup reuses it instead
	 * of parsing client.xml again.
	 */
	private static ApplicationContext _clientCtx;
	
	/**
	 * Synchronized so two threads calling first at the same time cannot each create an instance.
	 */
	public static synchronized WSCreateService getInstance() {
		if (_instance == null) {
			_instance = new WSCreateService();
		}
		return _instance;
	}

	/**
	 * Locks on the instance; the first call parses client.xml and creates its beans, and later
	 * calls return the cached context.
	 */
	private synchronized ApplicationContext getContext() {
		if (_clientCtx == null) {			
			_clientCtx = new ClassPathXmlApplicationContext("client.xml");
		}
		return _clientCtx;
	}
	
	/**
	 * A missing bean, a bean of another type, an unknown class name or a bad URL all end in the
	 * catch, giving null.
	 */
	public AccountUpdateService getAccountUpdateService() {
		AccountUpdateService accountUpdateService = null;
		try {
			XFireClientFactoryBean client = (XFireClientFactoryBean) getContext()
					.getBean("transAccountUpdateService");
			if (null != client) {
				accountUpdateService = (AccountUpdateService) createClientFactoryProxyBean(client);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return accountUpdateService;
	}
	
	public AccountService getAccountService() {

		AccountService accountService = null;
		try {
			XFireClientFactoryBean client = (XFireClientFactoryBean) getContext()
					.getBean("transAccountService");
			if (null != client) {
				accountService = (AccountService) createClientFactoryProxyBean(client);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return accountService;
	}
	
	public AuthorizationService getAuthorizationService(){
		AuthorizationService authorizationService=null;
		try {
			XFireClientFactoryBean client=(XFireClientFactoryBean)getContext().getBean("transAuthorizationService");
			if(null!=client){
				authorizationService=(AuthorizationService)createClientFactoryProxyBean(client);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return authorizationService;
	}
	
	public AuthenticationService getAuthenticationService(){
		AuthenticationService authenticationService=null;
		try {
			XFireClientFactoryBean client=(XFireClientFactoryBean)getContext().getBean("transAuthenticationService");
			if(null!=client){
				authenticationService=(AuthenticationService)createClientFactoryProxyBean(client);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return authenticationService;
	}
	
	
	public AuditService getAuditService(){
		AuditService auditService=null;
		try {
			XFireClientFactoryBean client=(XFireClientFactoryBean)getContext().getBean("transAuditService");
			if(null!=client){
				auditService=(AuditService)createClientFactoryProxyBean(client);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return auditService;
	}
	
	public ApplicationService getApplicationService(){
		ApplicationService applicationService = null;
		try {
			XFireClientFactoryBean client=(XFireClientFactoryBean)getContext().getBean("transApplicationService");
			if(null!=client){
				applicationService=(ApplicationService)createClientFactoryProxyBean(client);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return applicationService;
	}	
	
	/**
	 * Derives the service model from the interface by reflection, then creates a proxy that sends
	 * calls to the endpoint described by the WSDL URL; an unparsable URL throws
	 * MalformedURLException.
	 */
	public static Object createClientFactoryProxyBean(Class serviceClass,String wsdlDocumentUrl) throws MalformedURLException{
		Service smodel = (new ObjectServiceFactory()).create(serviceClass);
		XFire xfire = XFireFactory.newInstance().getXFire();
		XFireProxyFactory xf = new XFireProxyFactory(xfire);
		return xf.create(smodel, wsdlDocumentUrl);
	}
	
	/**
	 * Class.forName needs the configured name to be a class on the classpath, otherwise it throws
	 * ClassNotFoundException.
	 */
	public static Object createClientFactoryProxyBean(XFireClientFactoryBean clientFactoryBean) throws MalformedURLException, ClassNotFoundException{
		return WSCreateService.createClientFactoryProxyBean(
				Class.forName(clientFactoryBean.getServiceClass()),clientFactoryBean.getWsdlDocumentUrl());
	}
}
