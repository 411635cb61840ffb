// Stand-in for the FlycoAnimation base class of show/dismiss animations: a type only. The app passes
// such animations to NormalDialog.showAnim/dismissAnim (always null there); the stand-in dialog
// plays no animation.
package com.flyco.animation;

public abstract class BaseAnimatorSet {
}
