package com.lanrelio.security.spi;

/**
 * Application web service. No caller uses an operation of it yet, so it declares none.
 */
public interface ApplicationService {
}
