package com.lanrelio.security.client.factory;

/**
 * One web service client definition of client.xml: the service interface by name and the
 * endpoint URL of the published service (http://host:port/ctx/services/Name, without ?wsdl).
 * WSCreateService builds the proxy from it.
 */
public class XFireClientFactoryBean {

	private String serviceClass;
	private String wsdlDocumentUrl;

	public String getServiceClass() {
		return serviceClass;
	}

	public void setServiceClass(String serviceClass) {
		this.serviceClass = serviceClass;
	}

	public String getWsdlDocumentUrl() {
		return wsdlDocumentUrl;
	}

	public void setWsdlDocumentUrl(String wsdlDocumentUrl) {
		this.wsdlDocumentUrl = wsdlDocumentUrl;
	}
}
