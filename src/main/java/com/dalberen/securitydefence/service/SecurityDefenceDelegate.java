/*
 * Plain mutable holder whose public delegate fields are assigned directly by the caller; nothing
 * here checks them for null.
 */
package com.dalberen.securitydefence.service;

import com.dalberen.securitydefence.delegate.ILogDelegate;
import com.dalberen.securitydefence.delegate.INetworkDelegate;
import com.dalberen.securitydefence.delegate.ISecurityServiceDelegate;

/**
 * The caller's delegates, all required by asyncLoad.
 */
public class SecurityDefenceDelegate {

    public ILogDelegate logDelegate;

    public ISecurityServiceDelegate serviceDelegate;

    public INetworkDelegate networkDelegate;
}
