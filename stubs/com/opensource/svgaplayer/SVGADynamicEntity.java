// Stand-in for SVGAPlayer 2.5 SVGADynamicEntity (not served here): texts put into named slots of an animation.
package com.opensource.svgaplayer;

import android.text.StaticLayout;

import java.util.LinkedHashMap;
import java.util.Map;

public class SVGADynamicEntity {
    final Map<String, StaticLayout> dynamicTexts = new LinkedHashMap<>();

    public void setDynamicText(StaticLayout layoutText, String forKey) {
        dynamicTexts.put(forKey, layoutText);
    }
}
