/*
 * A plain ProgressBar subclass that adds nothing beyond the base constructor.
 */
package com.zenrotra.cjmgamesdk.view;

import android.content.Context;
import android.widget.ProgressBar;

/**
 * 图片加载进度条，ImageLoader隐藏它或更新进度
 */
public class LoadingView extends ProgressBar {
    public LoadingView(Context context) {
        super(context);
    }
}
