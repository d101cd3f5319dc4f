package com.lanrelio.security.spi;

/**
 * Audit web service. No caller uses an operation of it yet, so it declares none.
 */
public interface AuditService {
}
