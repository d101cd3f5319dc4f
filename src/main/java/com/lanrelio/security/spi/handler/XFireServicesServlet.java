package com.lanrelio.security.spi.handler;

import com.lanrelio.security.spi.AccountService;
import com.lanrelio.security.spi.AccountUpdateService;
import com.lanrelio.security.spi.ApplicationService;
import com.lanrelio.security.spi.AuditService;
import com.lanrelio.security.spi.AuthenticationService;
import com.lanrelio.security.spi.AuthorizationService;
import com.lanrelio.security.spi.zentefen.AccountServiceImpl;
import com.lanrelio.security.spi.zentefen.AccountUpdateServiceImpl;
import com.lanrelio.security.spi.zentefen.ApplicationServiceImpl;
import com.lanrelio.security.spi.zentefen.AuditServiceImpl;
import com.lanrelio.security.spi.zentefen.AuthenticationServiceImpl;
import com.lanrelio.security.spi.zentefen.AuthorizationServiceImpl;

import java.lang.reflect.Method;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import org.codehaus.xfire.XFire;
import org.codehaus.xfire.service.Service;
import org.codehaus.xfire.service.binding.ObjectServiceFactory;
import org.codehaus.xfire.service.invoker.BeanInvoker;
import org.codehaus.xfire.transport.http.XFireServlet;

/**
 * Publishes the SPI services with XFire under the servlet's mapping (/services/Name). Each
 * service is named after its interface, in the interface package's default namespace, exactly as
 * WSCreateService builds its client model, and runs IPCheckHandler before every call. The list
 * element types come from the .aegis.xml files next to the interfaces.
 */
public class XFireServicesServlet extends XFireServlet {

	private static final Class[][] SERVICES = {
			{ AccountService.class, AccountServiceImpl.class },
			{ AccountUpdateService.class, AccountUpdateServiceImpl.class },
			{ AuthenticationService.class, AuthenticationServiceImpl.class },
			{ AuthorizationService.class, AuthorizationServiceImpl.class },
			{ AuditService.class, AuditServiceImpl.class },
			{ ApplicationService.class, ApplicationServiceImpl.class } };

	public void init() throws ServletException {
		super.init();
		XFire xfire = getXFire();
		ObjectServiceFactory factory = new ObjectServiceFactory(xfire.getTransportManager()) {
			/** A servlet request cannot cross the wire: such methods stay local only. */
			protected boolean isValidMethod(Method method) {
				Class[] types = method.getParameterTypes();
				for (int i = 0; i < types.length; i++) {
					if (HttpServletRequest.class.isAssignableFrom(types[i])) {
						return false;
					}
				}
				return super.isValidMethod(method);
			}
		};
		for (int i = 0; i < SERVICES.length; i++) {
			try {
				Service service = factory.create(SERVICES[i][0]);
				service.setInvoker(new BeanInvoker(SERVICES[i][1].newInstance()));
				service.addInHandler(new IPCheckHandler());
				xfire.getServiceRegistry().register(service);
			} catch (Exception e) {
				throw new ServletException("cannot publish " + SERVICES[i][0].getName(), e);
			}
		}
	}
}
