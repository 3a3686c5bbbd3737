/*
 * Single-method callback receiving a view and an int id.
 */
package com.calbedor.jike.listener;

import android.view.View;

public interface AdvDeleteListener
{
    public void delete(View v, int id);
}
