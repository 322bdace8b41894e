/*
 * Lets a component receive activity and permission results that the host Activity passes on.
 */
package com.zenrotra.cjmgamesdk.utils;

import android.content.Intent;

/**
 * 处理宿主Activity转发的结果
 */
public interface ResultHandler {
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
