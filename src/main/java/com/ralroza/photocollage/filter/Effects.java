/*
 * Provides named image filters as static methods that take a Bitmap and return a Bitmap. Most
 * presets chain EffectsLib adjustments, reassigning one variable so that each step works on the
 * previous step's result, which makes the written order the order applied. combineEffect14 and
 * combineEffect22 instead split the input into two branches, process each one and merge them with
 * a layer call. The class ends with one-line wrappers that forward to EffectsLib, and several
 * presets call these wrappers in place of EffectsLib with the same effect. The class keeps no
 * fields, so its methods can be called in any order.
 */
package com.ralroza.photocollage.filter;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Filter Effects
 */
public class Effects {

	/**
	 * Sharpens by convolving the image with a 3x3 kernel through Utils.newConvolve. The weights
	 * sum to 1 (5 minus four 1s), so a flat area keeps its value while a pixel that differs from
	 * its four direct neighbours is pushed further from them. For example, a pixel of 100 among
	 * neighbours of 80 gives 5*100 - 4*80 = 180. The diagonal weights are 0, so corner pixels do
	 * not contribute.
	 */
	public static Bitmap 	sharpenBitmap		(Bitmap bmpSrc)
	{

		// Create Sharpening kernel
		float[][] sharpenKernel = new float[][]{

				{0, -1, 0},
				{-1, 5, -1},
				{0, -1, 0}
		};

		return 	Utils.newConvolve(bmpSrc, sharpenKernel );
	}
	public static Bitmap 	combineEffect1		(Bitmap bmpSrc)
	{
		// The chain starts from the caller's bitmap, and every later line feeds on the line above
		// it. Swapping two steps, such as the contrast and the saturate, changes the final look.
		Bitmap bmpReturn = bmpSrc;
		bmpReturn = EffectsLib.contrast(bmpReturn, 40);
		bmpReturn = EffectsLib.saturate(bmpReturn, -70);
		bmpReturn = EffectsLib.fastBlur(bmpReturn, 2);
		return bmpReturn;
	}
	public static Bitmap 	combineEffect2		(Bitmap bmpSrc)
	{
		Bitmap bmpReturn = bmpSrc;

		bmpReturn = EffectsLib.sepia(bmpReturn);
		bmpReturn = EffectsLib.fastBlur(bmpReturn, 2);
		bmpReturn = EffectsLib.contrast(bmpReturn, 40);

		return bmpReturn;
	}
	public static Bitmap    combineEffect3		(Bitmap bmpSrc)
	{
		Bitmap bmpReturn = bmpSrc;

		bmpReturn = EffectsLib.expose(bmpReturn, 40);
		bmpReturn = EffectsLib.saturate(bmpReturn, -40);

		return bmpReturn;
	}
	public static Bitmap 	combineEffect4		(Bitmap bmpSrc)
	{
		Bitmap bmpReturn = bmpSrc;
		bmpReturn = EffectsLib.adjustRGB(bmpReturn,-50, -50, -80);
		bmpReturn = EffectsLib.contrast(bmpReturn, 10);
		bmpReturn = EffectsLib.expose(bmpReturn, -30);

		// Vignette runs last here and in most presets, so none of the tone steps above act on its
		// output.
		bmpReturn=  EffectsLib.vignette(bmpReturn,125);
	 	return bmpReturn;
	}
	public static Bitmap 	combineEffect5		(Bitmap bmpSrc)
	{
		Bitmap bmpReturn = bmpSrc;
		bmpReturn = EffectsLib.brighten(bmpReturn, 20);
		bmpReturn = EffectsLib.contrast(bmpReturn, 50);
		bmpReturn = EffectsLib.adjustRGB(bmpReturn,-100, -40, 0);
		// The first colour is Color.TRANSPARENT and the second is an opaque ARGB literal (alpha
		// byte FF). Which colour goes in which slot matters, because the other presets also vary
		// them independently.
		bmpReturn = EffectsLib.addSoftLayer(bmpReturn, Color.TRANSPARENT,0xFF7800FF,76);
	 	return bmpReturn;
	}
	public static Bitmap 	combineEffect6		(Bitmap bmpSrc)
	{
		Bitmap bmpReturn = bmpSrc;

		bmpReturn = EffectsLib.adjustRGB(bmpReturn,-50, -50, 30);
		bmpReturn = EffectsLib.addSoftLayer(bmpReturn, Color.TRANSPARENT,Color.BLACK,76);
		// Blue receives two separate +30 lifts, one before and one after the soft layer, so the
		// soft layer sees only the first.
		bmpReturn = EffectsLib.adjustRGB(bmpReturn,0, 0, 30);
		bmpReturn = EffectsLib.contrast(bmpReturn,30);
	 	return bmpReturn;
	}
	public static Bitmap 	combineEffect7		(Bitmap bmpSrc)
	{
		Bitmap bmpReturn = bmpSrc;
		bmpReturn = EffectsLib.expose(bmpReturn, 2);
		bmpReturn = EffectsLib.adjustRGB(bmpReturn, -20, -20, 5);
		// The class's own sharpen kernel runs before fastBlur at 1, so the blur softens edges that
		// have just been amplified.
		bmpReturn = sharpenBitmap(bmpReturn);
		bmpReturn = EffectsLib.fastBlur(bmpReturn, 1);
		bmpReturn=  EffectsLib.vignette(bmpReturn,191);

	 	return bmpReturn;
	}

	public static Bitmap 	combineEffect8		(Bitmap bmpSrc)
	{
		Bitmap bmpReturn = bmpSrc;
		// adjustHSV takes floats. Here the second argument is a small fraction while the third
		// stays 0, the same pattern used by the other HSV calls in this class.
		bmpReturn = EffectsLib.adjustHSV(bmpReturn,30.0f,0.016667f,0.0f);
		bmpReturn = EffectsLib.adjustRGB(bmpReturn,15,-11,-10);
		bmpReturn=  EffectsLib.vignette(bmpReturn,191);
	 	return bmpReturn;
	}

	public static Bitmap 	combineEffect9		(Bitmap bmpSrc)
	{
		Bitmap bmpReturn = bmpSrc;
		bmpReturn = EffectsLib.adjustRGB(bmpReturn,20,17,-15);
		bmpReturn=  EffectsLib.vignette(bmpReturn,191);
	 	return bmpReturn;
	}

	public static Bitmap 	combineEffect10		(Bitmap bmpSrc)
	{
		Bitmap bmpReturn = bmpSrc;
		bmpReturn = EffectsLib.addSoftLayer(bmpReturn,0xFFFF76C0,Color.TRANSPARENT,26);
		bmpReturn = EffectsLib.adjustRGB(bmpReturn,-9,-11,15);
		bmpReturn = EffectsLib.contrast(bmpReturn,75);
		bmpReturn = EffectsLib.gamma(bmpReturn,10);
		bmpReturn = EffectsLib.sepia(bmpReturn);
		bmpReturn=  EffectsLib.vignette(bmpReturn,191);

	 	return bmpReturn;
	}

	public static Bitmap    combineEffect11		(Bitmap bmpSrc)
	{
		Bitmap bmpReturn = bmpSrc;

		bmpReturn = EffectsLib.contrast(bmpReturn, 40);
		bmpReturn = EffectsLib.adjustHSV(bmpReturn, -29,0,0);
		bmpReturn = EffectsLib.gamma(bmpReturn,5);

		return bmpReturn;
	}

	public static Bitmap    combineEffect12		(Bitmap bmpSrc)
	{
		Bitmap bmpReturn = bmpSrc;

		// Every RGB, contrast, HSV and gamma step below acts on the greyscale output rather than
		// on the original colours.
		bmpReturn = EffectsLib.greyscale(bmpReturn);
		bmpReturn = EffectsLib.adjustRGB(bmpReturn, -6, 15, 21);
		bmpReturn = EffectsLib.contrast(bmpReturn, 50);
		bmpReturn = EffectsLib.adjustHSV(bmpReturn, 25,0,0);
		bmpReturn = EffectsLib.gamma(bmpReturn,6);

		return bmpReturn;
	}

	public static Bitmap    combineEffect13		(Bitmap bmpSrc)
	{
		Bitmap bmpReturn = bmpSrc;
		bmpReturn = EffectsLib.expose(bmpReturn, 7);
		bmpReturn = EffectsLib.gamma(bmpReturn,2);
		bmpReturn = EffectsLib.adjustRGB(bmpReturn, -4, 30, 10);
		bmpReturn = EffectsLib.contrast(bmpReturn,10);
		bmpReturn = EffectsLib.fastBlur(bmpReturn, 1);
		bmpReturn=  EffectsLib.vignette(bmpReturn,191);

		return bmpReturn;
	}
	public static Bitmap    grey		(Bitmap bmpSrc)
	{
		Bitmap bmpReturn = bmpSrc;
		bmpReturn = EffectsLib.greyscale(bmpReturn);
		return bmpReturn;
	}
	/**
	 * Both branches start from the same source. bmp1 gets contrast then desaturation, bmp2 gets a
	 * darker exposure, and addLayers merges them with bmp1 as the first argument.
	 */
	public static Bitmap    combineEffect14		(Bitmap bmpSrc)
	{
		Bitmap bmpReturn;
		Bitmap bmp1=bmpSrc;
		Bitmap bmp2=bmpSrc;

		bmp1 = EffectsLib.contrast(bmpSrc, 60);
		bmp1 = EffectsLib.saturate(bmp1, -20);

		bmp2 = EffectsLib.expose(bmp2, -50);

		bmpReturn = EffectsLib.addLayers(bmp1,bmp2);
		return bmpReturn;
	}

	public static Bitmap    combineEffect15		(Bitmap bmpSrc)
	{
		Bitmap bmpReturn = bmpSrc;

		// As in combineEffect12, the colour steps come after greyscale, so any tint in the result
		// comes from the adjustRGB and adjustHSV calls that follow.
		bmpReturn = EffectsLib.greyscale(bmpReturn);
		bmpReturn = EffectsLib.contrast(bmpReturn, 13);
		bmpReturn = EffectsLib.adjustRGB(bmpReturn, 4, -21, 8);
		bmpReturn = EffectsLib.brighten(bmpReturn, 10);
		bmpReturn = EffectsLib.contrast(bmpReturn, 8);
		bmpReturn = EffectsLib.adjustRGB(bmpReturn, -4, -21, -30);
		bmpReturn = EffectsLib.adjustHSV(bmpReturn, 44,0.056111f,0);
		bmpReturn = EffectsLib.contrast(bmpReturn, 26);
		bmpReturn=  EffectsLib.vignette(bmpReturn,191);

		return bmpReturn;
	}

	public static Bitmap    combineEffect16		(Bitmap bmpSrc)
	{
		Bitmap bmpReturn = bmpSrc;

		bmpReturn = EffectsLib.adjustRGB(bmpReturn, 0, 0, -52);
		bmpReturn=  EffectsLib.vignette(bmpReturn,191);
		return bmpReturn;
	}

	public static Bitmap    combineEffect17		(Bitmap bmpSrc)
	{
		Bitmap bmpReturn = bmpSrc;
		bmpReturn = EffectsLib.adjustHSV(bmpReturn,8,0.023f,0.0f);
		bmpReturn = EffectsLib.adjustRGB(bmpReturn,27,-26,5);
		bmpReturn=  EffectsLib.vignette(bmpReturn,191);
		return bmpReturn;
	}

	public static Bitmap 	combineEffect18		(Bitmap bmpSrc)
	{
		Bitmap bmpReturn = bmpSrc;
		bmpReturn = EffectsLib.adjustHSV(bmpReturn,9,0.019f,0.0f);
		bmpReturn = EffectsLib.brighten(bmpReturn,-8);
		bmpReturn = EffectsLib.contrast(bmpReturn,10);
		bmpReturn=  EffectsLib.vignette(bmpReturn,191);
		return bmpReturn;
	}

	public static Bitmap 	combineEffect19		(Bitmap bmpSrc)
	{
		Bitmap bmpReturn = bmpSrc;
		// The nested call runs adjustRGB first. The class's adjust wrapper, which calls
		// EffectsLib.adjust with 0, 0 and 0.7f, then acts on that result before saturate sees it.
		bmpReturn=  adjust(EffectsLib.adjustRGB(bmpReturn,-68,25,-25));
		bmpReturn = EffectsLib.saturate(bmpReturn,-50);
		bmpReturn=  EffectsLib.vignette(bmpReturn,191);

		return bmpReturn;
	}

	public static Bitmap 	combineEffect20		(Bitmap bmpSrc)
	{
		Bitmap bmpReturn = bmpSrc;
		bmpReturn=EffectsLib.adjustRGB(bmpReturn,56,0,-27);
		bmpReturn = EffectsLib.adjustHSV(bmpReturn,7,0.011f,0.0f);


		return bmpReturn;
	}

	public static Bitmap 	combineEffect21		(Bitmap bmpSrc)
	{
		Bitmap bmpReturn = bmpSrc;


		bmpReturn = EffectsLib.adjustHSV(bmpReturn,14,0.024f,0.0f);
		bmpReturn = EffectsLib.fastBlur(bmpReturn, 1);
		bmpReturn=  EffectsLib.vignette(bmpReturn,191);

		return bmpReturn;
	}
	/**
	 * The bmp1 branch passes through the adjust wrapper (0, 0, 0.7f), and the bmp2 branch is
	 * darkened and then desaturated. addSoftLayers merges them with bmp1 first, and the vignette
	 * is applied once to the merged image.
	 */
	public static Bitmap 	combineEffect22		(Bitmap bmpSrc)
	{
		Bitmap bmp1=bmpSrc;
		Bitmap bmp2=bmpSrc;

		bmp1=adjust(bmp1);
		bmp2 = EffectsLib.expose(bmp2,-10);
		bmp2 = EffectsLib.saturate(bmp2,-30);

		bmp1 = EffectsLib.addSoftLayers(bmp1,bmp2);

		bmp1=  EffectsLib.vignette(bmp1,102);
		return bmp1;
	}
	public static Bitmap 	combineEffect23		(Bitmap bmpSrc)
	{

		Bitmap bmpReturn = bmpSrc;


		// Every changeLevels call in this class passes 92 as its second argument and varies only
		// the float.
		bmpReturn = EffectsLib.changeLevels(bmpReturn, 92, 1.13f);
		bmpReturn = EffectsLib.adjustRGB(bmpReturn,-6,14,7);
		bmpReturn = EffectsLib.adjustHSV(bmpReturn,7f,0,0);

		return bmpReturn;
	}
	public static Bitmap 	combineEffect24		(Bitmap bmpSrc)
	{

		Bitmap bmpReturn = bmpSrc;

		// bmpSrc still equals bmpReturn at this point, so the chain starts from the caller's
		// bitmap just as in the other presets.
		bmpReturn = EffectsLib.addSoftLayer(bmpSrc, 0xFFFFC290,Color.TRANSPARENT,25);

		bmpReturn= EffectsLib.changeLevels(bmpReturn, 92, 0.09f);
		bmpReturn= EffectsLib.adjustRGB(bmpReturn,0,15,0);
		return bmpReturn;
	}

	public static Bitmap 	combineEffect25		(Bitmap bmpSrc)
	{

		Bitmap bmpReturn = bmpSrc;

		bmpReturn = EffectsLib.brighten(bmpSrc, 15);
		bmpReturn = EffectsLib.contrast(bmpReturn, 50);
		// The levels float here differs from combineEffect23, and the result reaches the hue shift
		// only after brighten and contrast have run.
		bmpReturn= EffectsLib.changeLevels(bmpReturn, 92, 0.065f);
		bmpReturn= EffectsLib.adjustHSV(bmpReturn,30f,0.0f,0.0f);

		return bmpReturn;
	}
	public static Bitmap 	combineEffect26		(Bitmap bmpSrc)
	{

		Bitmap bmpReturn = bmpSrc;

		bmpReturn= EffectsLib.changeLevels(bmpReturn, 92, 0.065f);
		bmpReturn= EffectsLib.adjustRGB(bmpReturn,0,0,14);
		bmpReturn= EffectsLib.adjustHSV(bmpReturn,8,0.0f,0);
		bmpReturn= EffectsLib.contrast(bmpReturn,11);
		bmpReturn = EffectsLib.fastBlur(bmpReturn, 1);
		bmpReturn = EffectsLib.gamma(bmpReturn,2);

		return bmpReturn;
	}
	public static Bitmap 	combineEffect27		(Bitmap bmpSrc)
	{

		Bitmap bmpReturn = bmpSrc;

		bmpReturn = EffectsLib.contrast(bmpReturn,80);
		bmpReturn = EffectsLib.changeLevels(bmpReturn, 92, 0.0045f);
		bmpReturn=  EffectsLib.adjustRGB(bmpReturn,-60,-32,44);
		// Levels are applied twice with different floats, and the second pass acts on the
		// colour-shifted output of adjustRGB.
		bmpReturn = EffectsLib.changeLevels(bmpReturn, 92, 0.01124f);

		return bmpReturn;
	}




	public static Bitmap 	combineEffectPS1	(Bitmap bmpSrc)
	{

		Bitmap bmpReturn = bmpSrc;

		// brighten, contrast and adjustRGB here are this class's wrappers. They forward their
		// arguments unchanged, so the result is the same as calling EffectsLib directly.
		bmpReturn = brighten(bmpReturn,10);
		bmpReturn = contrast(bmpReturn,12);

		// The same colour is passed in both colour slots, a pattern also used by the other PS
		// presets.
		bmpReturn = EffectsLib.addSoftLayer(bmpReturn,0xFFE0CB67,0xFFE0CB67,30);

		bmpReturn = adjustRGB(bmpReturn,0,0,30);

		// A negative contrast follows the earlier +12, so the chain first raises and later lowers
		// contrast around the soft layer and RGB steps.
		bmpReturn = contrast(bmpReturn,-11);
		bmpReturn = EffectsLib.adjustRGB(bmpReturn,13,18,-7);

		bmpReturn = EffectsLib.adjustHSV(bmpReturn,-10.0f,0.01f,0.0f);
		bmpReturn = EffectsLib.adjustRGB(bmpReturn,0,20,0);

		bmpReturn=  EffectsLib.vignette(bmpReturn,191);


		return bmpReturn;
	}
	public static Bitmap 	combineEffectPS2	(Bitmap bmpSrc)
	{
		Bitmap bmpReturn = bmpSrc;
		// Two soft layers are stacked, and the second works on the output of the first before
		// brighten and contrast run.
		bmpReturn = EffectsLib.addSoftLayer(bmpReturn,0xFF8400FF,0xFF8400FF,51);
		bmpReturn = EffectsLib.addSoftLayer(bmpReturn,0xFFF6DDAD,0xFFF6DDAD,26);
		bmpReturn = brighten(bmpReturn,10);
		bmpReturn = contrast(bmpReturn,-11);

		bmpReturn = EffectsLib.adjustRGB(bmpReturn,-7,9,21);

		bmpReturn = EffectsLib.adjustHSV(bmpReturn,8.0f,0.0f,0.0f);

		return bmpReturn;
	}
	public static Bitmap 	combineEffectPS3	(Bitmap bmpSrc)
	{

		Bitmap bmpReturn = bmpSrc;

		bmpReturn = EffectsLib.expose(bmpReturn,-30);
		// Exposure is lowered before the levels step here, so the levels step works on the
		// darkened image.
		bmpReturn = EffectsLib.changeLevels(bmpReturn, 92, 0.0012f);
		bmpReturn = EffectsLib.adjustRGB(bmpReturn,30,15,21);
		bmpReturn = contrast(bmpReturn,25);
		bmpReturn = EffectsLib.adjustRGB(bmpReturn,0,0,8);
		bmpReturn=  EffectsLib.vignette(bmpReturn,191);
		return bmpReturn;
	}
	public static Bitmap 	combineEffectPS4	(Bitmap bmpSrc)
	{

		Bitmap bmpReturn = bmpSrc;

		bmpReturn = EffectsLib.adjustRGB(bmpReturn,20,5,8);
		bmpReturn = EffectsLib.changeLevels(bmpReturn, 92, 0.0016f);
		bmpReturn = brighten(bmpReturn,5);
		bmpReturn = contrast(bmpReturn,10);

		bmpReturn = EffectsLib.adjustHSV(bmpReturn,2.0f,0.09f,0.0f);
		return bmpReturn;
	}
	public static Bitmap 	combineEffectPS5	(Bitmap bmpSrc)
	{

		Bitmap bmpReturn = bmpSrc;
		bmpReturn = brighten(bmpReturn,10);

		bmpReturn = contrast(bmpReturn,10);
		bmpReturn = EffectsLib.changeLevels(bmpReturn, 92, 0.0084f);

		bmpReturn = EffectsLib.addSoftLayer(bmpReturn,0xFFEDDD9E,0xFFEDDD9E,26);

		// Exposure is lowered after the soft layer, so the layer's colour is darkened along with
		// the image.
		bmpReturn = expose(bmpReturn,-26);
		bmpReturn = EffectsLib.adjustRGB(bmpReturn,0,-22,0);

		bmpReturn=  EffectsLib.vignette(bmpReturn,102);
		return bmpReturn;
	}

	public static Bitmap 	combineEffectPS6	(Bitmap bmpSrc)
	{

		Bitmap bmpReturn = bmpSrc;

		bmpReturn = EffectsLib.adjustRGB(bmpReturn,0,0,25);

		bmpReturn = brighten(bmpReturn,11);
		bmpReturn = contrast(bmpReturn,10);

		bmpReturn = EffectsLib.adjustRGB(bmpReturn,0,15,6);


		bmpReturn=  EffectsLib.vignette(bmpReturn,102);
		return bmpReturn;
	}
	public static Bitmap 	combineEffectPS7	(Bitmap bmpSrc)
	{

		Bitmap bmpReturn = bmpSrc;

		bmpReturn = expose(bmpReturn,-50);
		bmpReturn = EffectsLib.changeLevels(bmpReturn, 92, 0.006f);
		bmpReturn = EffectsLib.adjustRGB(bmpReturn,20,20,30);
		bmpReturn = EffectsLib.addSoftLayer(bmpReturn,0xFF152B5D,0xFF152B5D,26);
		bmpReturn = EffectsLib.addSoftLayer(bmpReturn,0xFF290A59,0xFFFF7C00,26);
		bmpReturn = brighten(bmpReturn,24);

		bmpReturn = contrast(bmpReturn,36);
		// This is the only vignette call in the class with 0. The value is passed straight through
		// to EffectsLib.
		bmpReturn = EffectsLib.vignette(bmpReturn,0);

		return bmpReturn;
	}
	public static Bitmap 	combineEffectPS8	(Bitmap bmpSrc)
	{
		Bitmap bmpReturn = bmpSrc;

		bmpReturn = EffectsLib.addSoftLayer(bmpReturn,0xFFFF7200,0xFFFF7200,77);
		bmpReturn = contrast(bmpReturn,30);
		// Each of PS8 to PS12 uses 153 for the vignette; the presets differ in their soft-layer
		// colours, their strength values and the brighten and contrast calls around them.
		bmpReturn = EffectsLib.vignette(bmpReturn,153);

		return bmpReturn;
	}


	public static Bitmap 	combineEffectPS9	(Bitmap bmpSrc)
	{
		Bitmap bmpReturn = bmpSrc;
		bmpReturn = EffectsLib.addSoftLayer(bmpReturn,0xFF0A00B2,0xFFFF0000,77);

		bmpReturn = contrast(bmpReturn,25);
		bmpReturn = EffectsLib.vignette(bmpReturn,153);

		return bmpReturn;
	}
	public static Bitmap 	combineEffectPS10	(Bitmap bmpSrc)
	{
		Bitmap bmpReturn = bmpSrc;
		bmpReturn = EffectsLib.addSoftLayer(bmpReturn,0xFFE10019,0xFF00601B,77);

		bmpReturn = brighten(bmpReturn,10);
		bmpReturn = contrast(bmpReturn,10);
		bmpReturn = EffectsLib.vignette(bmpReturn,153);

		return bmpReturn;
	}
	public static Bitmap 	combineEffectPS11	(Bitmap bmpSrc)
	{
		Bitmap bmpReturn = bmpSrc;

		bmpReturn = EffectsLib.addSoftLayer(bmpReturn,0xFF57ADA2,0xFF57ADA2,38);
		bmpReturn = EffectsLib.addSoftLayer(bmpReturn,0xFF001D2F,0xFF57B581,26);

		bmpReturn = EffectsLib.vignette(bmpReturn,153);

		return bmpReturn;
	}

	public static Bitmap 	combineEffectPS12	(Bitmap bmpSrc)
	{
		Bitmap bmpReturn = bmpSrc;
		bmpReturn = EffectsLib.addSoftLayer(bmpReturn,0xFF940C06,0xFF940C06,63);
		bmpReturn = brighten(bmpReturn,21);

		bmpReturn = EffectsLib.vignette(bmpReturn,153);
		// Here contrast runs after the vignette, unlike PS8 to PS11, so the contrast change also
		// applies to the vignetted result.
		bmpReturn = contrast(bmpReturn,29);

		return bmpReturn;
	}

	/**
	 * The incoming reference is reassigned to the contrast result, and the returned bitmap is
	 * EffectsLib.adjust applied to that result. Anna2 follows the same pattern with a darker
	 * exposure in place of contrast.
	 */
	public static Bitmap 	Anna			  (Bitmap b){
		Bitmap bmpReturn = b;

		b = contrast(b,-10);

		bmpReturn = EffectsLib.adjust(b,0,.5f,0);

		return bmpReturn;
	}

	public static Bitmap 	Anna2             (Bitmap b){
		Bitmap bmpReturn = b;

		b = expose(b, -10);

		bmpReturn = EffectsLib.adjust(b, 0, .5f, 0);

		return bmpReturn;
	}
	public static Bitmap 	sepia1             (Bitmap b){
		Bitmap bmpReturn = b;

		b = contrast(b, 40);
		b = saturate(b,-40);
		b = sepia(b);

		// The three-float adjust sets its first argument here, whereas Anna uses the second and
		// the adjust wrapper uses the third.
		bmpReturn = EffectsLib.adjust(b, .4f, 0, 0);

		return bmpReturn;
	}
	public static Bitmap 	BlueGreen         (Bitmap b){
		Bitmap bmpReturn = b;

		// Each colour comes from parseInt of six hex digits, so its value is below 0x1000000 and
		// its top (alpha) byte is 0, unlike the 0xFF-prefixed literals above. The three strings
		// are parsed again on every call.
		bmpReturn = EffectsLib.tritone(b, Integer.parseInt("002066", 16), Integer.parseInt("3A6A82", 16), Integer.parseInt("FFFFFF", 16));

		return bmpReturn;
	}
	public static Bitmap 	Pop1              (Bitmap b){
		Bitmap bmpReturn = b;

		bmpReturn = EffectsLib.tritone(b, Integer.parseInt("ff00cc", 16), Integer.parseInt("ffff33", 16), Integer.parseInt("ffff00", 16));

		return bmpReturn;
	}
	public static Bitmap 	Pop2              (Bitmap b){
		Bitmap bmpReturn = b;

		bmpReturn = EffectsLib.tritone(b, Integer.parseInt("0000ff", 16), Integer.parseInt("ff0033", 16), Integer.parseInt("ff6600", 16));

		return bmpReturn;
	}

	public static Bitmap 	RedScale          (Bitmap b){
		Bitmap bmpReturn = b;

		bmpReturn = EffectsLib.tritone(b, Integer.parseInt("000000", 16), Integer.parseInt("ea190a", 16), Integer.parseInt("ffff00", 16));

		return bmpReturn;
	}

	/**
	 * The radius value r goes to fastBlur without any range check.
	 */
	public static Bitmap 	blur              (Bitmap b, int r){
		Bitmap bmpReturn = b;

		bmpReturn = EffectsLib.fastBlur(b, r);

		return bmpReturn;
	}

	/**
	 * The width and height are read before b is reassigned, so the generated soft layer matches
	 * the input's size. The fused image then passes through saturation and tone, contrast and
	 * brightness, levels and sepia, and finally a grey and black soft layer at 100.
	 */
	public static Bitmap 	earlyBirds        (Bitmap b){
		Bitmap bmpReturn = b;

		int w = b.getWidth();
		int h = b.getHeight();

		b = EffectsLib.fusionSoftLayer(b, EffectsLib.createSoftLayer(w, h));
		b = EffectsLib.changeSaturationAndTone(b);
		b = EffectsLib.changeContrastAndBrightness(b);
		b = EffectsLib.changeLevels(b, 92, 0.086f);
		b = EffectsLib.sepia(b);
		bmpReturn = EffectsLib.addSoftLayer(b, Color.GRAY, Color.BLACK, 100);

		return bmpReturn;
	}

	/**
	 * The wrappers below forward directly to EffectsLib. Some fix one argument, such as boostRed
	 * at 50 and adjust at (0, 0, 0.7f), and the presets above use them interchangeably with direct
	 * EffectsLib calls.
	 */
	public static Bitmap sepia(Bitmap bmpSrc)
	{
		return EffectsLib.sepia(bmpSrc);
	}
	public static Bitmap saturate(Bitmap bmpSrc, int level)
	{
		return EffectsLib.saturate(bmpSrc,level);
	}
	public static Bitmap contrast(Bitmap bmpSrc, int level)
	{
		return EffectsLib.contrast(bmpSrc,level);
	}
	public static Bitmap gamma(Bitmap bmpSrc, int level)
	{
		return EffectsLib.gamma(bmpSrc,level);
	}
	public static Bitmap posterize(Bitmap bmpSrc, int level)
	{
		return EffectsLib.posterize(bmpSrc, level);
	}
	public static Bitmap invert(Bitmap bmpSrc)
	{
		return EffectsLib.invert(bmpSrc);
	}

	public static Bitmap alpha(Bitmap bmpSrc, int level)
	{
		return EffectsLib.alpha(bmpSrc, level);
	}

	public static Bitmap brighten(Bitmap bmpSrc, int level)
	{
		return EffectsLib.brighten(bmpSrc, level);
	}

	public static Bitmap boostRed(Bitmap bmpSrc)
	{

		return EffectsLib.boostRed(bmpSrc, 50);
	}


	/**
	 * combineEffect19 and combineEffect22 use this wrapper, so changing its three floats also
	 * changes both of those presets.
	 */
	public static Bitmap adjust(Bitmap bmpSrc)
	{
		return EffectsLib.adjust(bmpSrc,0,0,.7f);
	}

	public static Bitmap adjustRGB(Bitmap bmpSrc,int r_Level, int g_Level, int b_Level)
	{
		return EffectsLib.adjustRGB(bmpSrc,r_Level,g_Level,b_Level);
	}
	/**
	 * Anna2, PS5 and PS7 call this wrapper. The exposure value e is passed through unchanged.
	 */
	public static Bitmap 	expose(Bitmap b, int e){
		Bitmap bmpReturn = b;

		bmpReturn = EffectsLib.expose(b, e);

		return bmpReturn;
	}
}
