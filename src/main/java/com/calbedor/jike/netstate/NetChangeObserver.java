package com.calbedor.jike.netstate;

/**
 * 网络状态变化观察者
 */
public class NetChangeObserver {
    /**
     * 网络连接连接时调用
     */
    public  void onConnect(NetWorkUtil.NetType type){

    }

    /**
     * 网络未连接并且没有可用网络时调用
     * */
    public  void onDisConnect(){

    }
}
