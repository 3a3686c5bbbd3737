package com.calbedor.jike.activity.jike;

/**
 * 侧滑菜单里的网页（extra "url" 和 "title"），与便民服务的网页相同
 */
public class SlidingMenuWebActivity extends ServiceWebActivity {
}
