package e.a.a.a;

import modules.pager.transform.effects.CubeOutTransformer;

/**
 * STAND-IN for the obfuscated ToxicBakery CubeOutTransformer (e.a.a.a.e_2) that the main tabs'
 * ViewPager uses. The published view-pager-transforms AAR is built against the old support
 * ViewPager, so this is the themes screen's AndroidX cube-out transformer under the name the tabs use.
 */
public class e_2 extends CubeOutTransformer {
}
