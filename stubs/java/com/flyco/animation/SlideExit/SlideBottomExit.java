// Stand-in for FlycoAnimation's SlideBottomExit (no animation is played).
package com.flyco.animation.SlideExit;

import com.flyco.animation.BaseAnimatorSet;

public class SlideBottomExit extends BaseAnimatorSet {
}
