/*
 * Holds a banner's device type and image URL as a serializable model built on BaseInfo, with plain
 * getters and setters.
 */
package com.velvatro.tempusmall;

import com.zennolio.tool.model.BaseInfo;

public class AppBannerModel extends BaseInfo
{

    private static final long serialVersionUID = -1267098001360381346L;
    
    private String DeviceType;
    private String BannerUrl;
    public String getDeviceType()
    {
        return DeviceType;
    }
    public void setDeviceType(String deviceType)
    {
        DeviceType = deviceType;
    }
    public String getBannerUrl()
    {
        return BannerUrl;
    }
    public void setBannerUrl(String bannerUrl)
    {
        BannerUrl = bannerUrl;
    }
    @Override
    public void clear()
    {

    }

    /**
     * Always reports non-empty whatever the fields hold, and clear above leaves both fields
     * unchanged.
     */
    @Override
    public boolean isEmpty()
    {
        return false;
    }
    
}
