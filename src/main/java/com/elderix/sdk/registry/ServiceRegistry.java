/*
 * Holds the SDK's service implementations. The download handler, frequency checker and refresher
 * are public fields that callers assign and may leave null. Resource info and the config provider
 * are private and created on first access with default implementations, then reused.
 */
package com.elderix.sdk.registry;

import com.elderix.sdk.contract.ConfigProvider;
import com.elderix.sdk.contract.FileDownloadHandler;
import com.elderix.sdk.contract.ImpressionChecker;
import com.elderix.sdk.contract.Refreshable;
import com.elderix.sdk.contract.ResourceInfo;
import com.elderix.sdk.update.id.DefaultIdGenerator;
import com.elderix.sdk.net.DefaultConfigProvider;

public final class ServiceRegistry {

    private ResourceInfo resourceInfo = null;
    public FileDownloadHandler downloadHandler = null;
    public ImpressionChecker frequencyChecker = null;
    public Refreshable refresher = null;
    private ConfigProvider configProvider = null;

    /**
     * With no setter for the field, this always yields one DefaultIdGenerator, created on the
     * first call and reused afterwards.
     */
    public final ResourceInfo getResourceInfo() {

        if (null == this.resourceInfo) {
            this.resourceInfo = new DefaultIdGenerator();
        }

        return this.resourceInfo;
    }

    /**
     * Creates a DefaultConfigProvider on the first call and returns that same instance on every
     * later call.
     */
    public final ConfigProvider getConfigProvider() {

        if (null == this.configProvider) {
            this.configProvider = new DefaultConfigProvider();
        }

        return this.configProvider;
    }
}
