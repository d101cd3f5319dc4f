package com.lanrelio.security.spi.zentefen;

import com.lanrelio.security.spi.ApplicationService;

/**
 * Local implementation of ApplicationService, which declares no operation.
 */
public class ApplicationServiceImpl implements ApplicationService {
}
