// Stand-in for FlycoAnimation's BounceTopEnter (no animation is played).
package com.flyco.animation.BounceEnter;

import com.flyco.animation.BaseAnimatorSet;

public class BounceTopEnter extends BaseAnimatorSet {
}
