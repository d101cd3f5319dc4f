package com.lanrelio.security.spi.zentefen;

import com.lanrelio.security.spi.AuditService;

/**
 * Local implementation of AuditService, which declares no operation.
 */
public class AuditServiceImpl implements AuditService {
}
