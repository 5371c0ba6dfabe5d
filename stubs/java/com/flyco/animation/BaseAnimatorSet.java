// Stand-in for FlycoAnimation's BaseAnimatorSet: dialog show/dismiss animations, not played by the stand-in dialogs.
package com.flyco.animation;

public abstract class BaseAnimatorSet {
}
