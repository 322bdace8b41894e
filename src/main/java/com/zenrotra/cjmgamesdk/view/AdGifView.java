/*
 * Builds the floating gif ad panel from the cjm_ad_gif layout. Its size comes from CJMPlatform's
 * float width and height for the requested scale, and it is placed at the given pixel offset and
 * rotation. Background colour, background alpha and game-name colour are applied only when set.
 * Callers fill in the name and the gif afterwards through setTvGameName and getIvGifAd.
 */
package com.zenrotra.cjmgamesdk.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenrotra.cjmgamesdk.CJMPlatform;
import com.zenrotra.cjmgamesdk.R;
import com.zenrotra.cjmgamesdk.entity.AdEntity;
import com.zenrotra.cjmgamesdk.entity.AdParams;
import com.zenrotra.cjmgamesdk.utils.CommonUtils;

import pl.droidsonroids.gif.GifImageView;

/**
 * gif广告浮层：尺寸、位置、角度、颜色和透明度来自AdParams
 */
public class AdGifView extends FrameLayout {
    /**
     * 最近创建的浮层宽度，gif按此宽度显示在浮层中
     */
    public static int floatWidth;
    private GifImageView ivGifAd;
    private TextView tvGameName;

    public AdGifView(Activity activity, AdParams adParams) {
        super(activity);
        LayoutInflater.from(activity).inflate(R.layout.cjm_ad_gif, this, true);
        View bg = findViewById(R.id.adGifView_bg);
        ivGifAd = findViewById(R.id.adGifView_ivGifAd);
        tvGameName = findViewById(R.id.adGifView_tvGameName);

        CJMPlatform platform = CJMPlatform.getInstance();
        // Overwrites the shared static width for all readers, even while an older panel is still
        // shown.
        floatWidth = platform.getFloatWidth(activity, adParams.getScale());
        setLayoutParams(new LayoutParams(floatWidth, platform.getFloatHeight(activity, adParams.getScale())));
        setX(adParams.getX());
        setY(adParams.getY());
        // Rotation is in degrees about the view's centre.
        setRotation(adParams.getRotate());
        // 颜色和透明度只在设置了时生效
        if (CommonUtils.isValidString(adParams.getFloatColor())) {
            // Color.parseColor throws IllegalArgumentException for text that is not a colour, so
            // the constructor fails on a malformed value.
            bg.setBackgroundColor(Color.parseColor(adParams.getFloatColor()));
        }
        if (adParams.getAlpha() > 0) {
            // Alpha 0 means unset, not invisible; 0.6 gives (int)(0.6 × 255) = 153. mutate keeps
            // the change off any drawable state shared with other views.
            bg.getBackground().mutate().setAlpha((int) (adParams.getAlpha() * 255));
        }
        if (CommonUtils.isValidString(adParams.getGameNameTextColor())) {
            tvGameName.setTextColor(Color.parseColor(adParams.getGameNameTextColor()));
        }
    }

    public void setTvGameName(AdEntity adEntity) {
        tvGameName.setText(adEntity.getName());
    }

    public GifImageView getIvGifAd() {
        return ivGifAd;
    }
}
