/*
 * Lazily created singleton that loads the analytics plugin from PluginFactory in init and forwards
 * each event to it unchanged. Every forwarding method checks the plugin for null. Calls made
 * before init, or when the factory returns no plugin, are therefore dropped silently. The plugin
 * field is the only state, and only init sets it.
 */
package com.ck.sdk.plugin;

import com.ck.sdk.PayParams;
import com.ck.sdk.PluginFactory;
import com.ck.sdk.bean.UserExtraData;
import com.ck.sdk.interfaces.IAppEvents;

/** 统计入口，转发给统计插件（类型5） */
public class CKAppEvents {
    private static CKAppEvents instance;
    private IAppEvents plugin;

    public static CKAppEvents getInstance() {
        if (instance == null) {
            instance = new CKAppEvents();
        }
        return instance;
    }

    public void init() {
        // Calling init again replaces the plugin with whatever initPlugin returns this time, and
        // calls init on that plugin.
        plugin = (IAppEvents) PluginFactory.getInstance().initPlugin(5);
        if (plugin != null) {
            plugin.init();
        }
    }

    public void exit() {
        if (plugin != null) {
            plugin.exit();
        }
    }

    public void login(String userId) {
        if (plugin != null) {
            plugin.login(userId);
        }
    }

    public void register(String userId) {
        if (plugin != null) {
            plugin.register(userId);
        }
    }

    public void payStart(PayParams params) {
        if (plugin != null) {
            plugin.payStart(params);
        }
    }

    public void paySucess(PayParams params) {
        if (plugin != null) {
            plugin.paySucess(params);
        }
    }

    public void payFail(PayParams params) {
        if (plugin != null) {
            plugin.payFail(params);
        }
    }

    public void setEvent(String event) {
        if (plugin != null) {
            plugin.setEvent(event);
        }
    }

    public void setEvent(UserExtraData extraData) {
        if (plugin != null) {
            plugin.setEvent(extraData);
        }
    }

    public void toOLStore() {
        if (plugin != null) {
            plugin.toOLStore();
        }
    }
}
