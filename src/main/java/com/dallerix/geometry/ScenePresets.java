/*
 * Builds a catalogue of procedural scenes, each painting the faces of a Box from a BoxFactory with
 * layered textures made of noise sources, operators and color ramps. Small static helpers each
 * wrap one or two sources in a single operator, so every preset reads as a nested expression tree,
 * built bottom-up from splines, kernels and fractal noise. A builder first creates its Box and its
 * ColorRamps, then assembles sources and calls render or renderLayer on the faces in a fixed
 * sequence. A subtree that several faces read is wrapped once in a CachedOperator, and that one
 * instance is handed to every consumer. The seeded builders draw their parameters from a
 * java.util.Random seeded from the argument, so a scene depends on the seed and on the exact order
 * of the draws; pickWeighted serves them.
 */
package com.dallerix.geometry;

import com.dallerix.noise.BandFilter;
import com.dallerix.noise.ColorRamp;
import com.dallerix.noise.ConeKernel;
import com.dallerix.noise.CurveParams;
import com.dallerix.noise.FractalParams;
import com.dallerix.noise.MidpointDisplacement;
import com.dallerix.noise.NoiseSource;
import com.dallerix.noise.RadialWave;
import com.dallerix.noise.Renderer;
import com.dallerix.noise.RingTexture;
import com.dallerix.noise.ShadedSource;
import com.dallerix.noise.SpeckleNoise;
import com.dallerix.operators.AddOperator;
import com.dallerix.operators.CachedOperator;
import com.dallerix.operators.MaxOperator;
import com.dallerix.operators.MultiplyOperator;
import com.dallerix.operators.OffsetOperator;
import com.dallerix.operators.PowerOperator;
import com.dallerix.operators.RandomSpots;
import com.dallerix.operators.ScaleOperator;
import com.dallerix.terrain.Generator;
import com.dallerix.terrain.GeneratorOperator;
import com.dallerix.terrain.HillField;
import com.dallerix.terrain.RotationSampler;
import com.dallerix.terrain.SplineCurve;
import com.dallerix.terrain.SwirlSampler;

import java.util.Random;

public class ScenePresets {
	/** Pick an element randomly, with weighting given by the supplied floats.
	 * The first element is weighted by the first float, and so forth.
	 * An all-zero list has an obvious ambiguity so it always picks the last element. */
	static int pickWeighted(Random rng, float ... weights) {
		// Works as a cumulative-sum search. The first pass sums the weights, d is a uniform point
		// in [0, total), and the second pass returns the first index whose running sum rises above
		// d. Example: weights 0.5, 0.1, 0.1, 0.1 give total 0.8; with nextFloat() = 0.7, d = 0.56,
		// the running sum 0.5 is not above it but 0.6 is, so index 1 is returned. A non-empty call
		// draws exactly one nextFloat, and an empty one draws none.
		int out = 0;
		if (weights.length != 0) {  // Return zero if no weights are given.
			float total = 0.f;
			for (float f : weights) {
				total += f;
			}
			float d = rng.nextFloat() * total;
			// Resetting total makes the second loop rebuild the same running sums in the same
			// order, so its final sum equals the first-pass total exactly and d below it is always
			// passed by some index.
			total = 0.f;
			
			for (float f : weights) {
				total += f;
				if (total > d) {
					return out;
				} else {
					out++;
				}
			}
			// Reached only when no running sum rose above d. Besides the all-zero case, this
			// covers a product u × total that rounds up to total in float arithmetic.
			out = weights.length - 1;
		}
		return out;
	}

	/**
	 * The return type is CachedOperator rather than NoiseSource, so callers can hold the concrete
	 * type. Builders call this once per shared subtree and pass the returned instance to every
	 * consumer instead of wrapping again.
	 */
	public static CachedOperator wrapSource(NoiseSource source) {
		return new CachedOperator(source);
	}

	// A ramp has 0 for all values lower than edge, and 1 for all those higher.
	static NoiseSource ramp(float edge, NoiseSource source) {
		// Both points share x = edge, with y 0 then 1. The curve is applied to source through
		// applyTransform, so the result is a GeneratorOperator with this spline as its generator.
		// Preset2's top face is the only caller, with edge 0.2.
		SplineCurve sp = new SplineCurve();
		sp.addPoint(edge, 0.0);
		sp.addPoint(edge, 1.0);
		return applyTransform(sp, source);
	}

	// A wave starts and ends at zero (left and right) and reaches amplitude at dip.
	public static NoiseSource wave(int seed, float left, float dip, float right, float amplitude, float roughness, int strata) {
		// The spline points are (left, 0), (dip, amplitude) and (right, 0). For example, wave(6,
		// .4f, .5f, .6f, .1f, .01f, 4) gives (0.4, 0), (0.5, 0.1) and (0.6, 0). The curve is
		// applied to a MidpointDisplacement base set from the same three fields that noise() sets,
		// so a wave and a noise with equal seed, roughness and strata start from equally
		// configured bases.
		SplineCurve sp = new SplineCurve();
		sp.addPoint(left, 0.0);
		sp.addPoint(dip, amplitude);
		sp.addPoint(right, 0.0);
		FractalParams fp = new FractalParams();
		fp.seed = seed;
		fp.roughness = roughness;
		fp.minDetail = strata;
		NoiseSource baseWave = new MidpointDisplacement(fp);
		return applyTransform(sp, baseWave);
	}

	/**
	 * Same FractalParams setup as wave() but without a spline: strata goes into minDetail and the
	 * MidpointDisplacement is returned as is.
	 */
	public static NoiseSource noise(int seed, float roughness, int strata) {
		FractalParams fp = new FractalParams();
		fp.seed = seed;
		fp.roughness = roughness;
		fp.minDetail = strata;
		return new MidpointDisplacement(fp);
	}

	/**
	 * exponent is passed to PowerOperator unchanged. The builders pass 1, 2 or 3.
	 */
	static NoiseSource power(int exponent, NoiseSource source) {
		// The helper takes the exponent first, while the PowerOperator constructor takes the
		// source first.
		return new PowerOperator(source, exponent);
	}

	/**
	 * The seed moves from the first helper parameter to the last SpeckleNoise argument. The
	 * speckle generator is applied to source through applyTransform and returned; nothing is
	 * rendered here. Preset2's top face is the only caller.
	 */
	public static NoiseSource withEffect(int seed, NoiseSource source, int pointCount, float mean, float deviation) {
		Generator dots = new SpeckleNoise(pointCount, mean, deviation, seed);
		return applyTransform(dots, source);
	}

	static NoiseSource applyTransform(Generator gen, NoiseSource source) {
		// The helper takes the generator first, while GeneratorOperator takes source first.
		// Splines, speckle generators, SwirlSamplers and the RotationSampler all pass through
		// here.
		return new GeneratorOperator(source, gen);
	}

	static NoiseSource combine(NoiseSource source1, NoiseSource source2) {
		// In the builders the first argument is usually a BandFilter or a RadialWave and the
		// second a texture, but MultiplyOperator receives them in the given order either way.
		return new MultiplyOperator(source1, source2);
	}

	// Renders the speckled source onto the top, bottom, near and far faces.
	public static void addEmitter(int seed, Box cube, NoiseSource source, ColorRamp style, int pointCount, float mean, float deviation) {
		// One ShadedSource instance is built, and the same object is passed to renderLayer on all
		// four faces, so the speckle transform and style are set up once. The left and right faces
		// are not touched here; the builders cover them with addLayer.
		Generator generator = new SpeckleNoise(pointCount, mean, deviation, seed);
		NoiseSource patterned = applyTransform(generator, source);
		ShadedSource layer = new ShadedSource(patterned, style);
		cube.top.renderLayer(layer);
		cube.bottom.renderLayer(layer);
		cube.near.renderLayer(layer);
		cube.far.renderLayer(layer);
	}

	public static void addLayer(int seed, Renderer surface, ColorRamp style, int pointCount, float mean, float deviation) {
		// Unlike addEmitter, the SpeckleNoise here is rendered by itself through render(generator,
		// style) with no source under it, and only one face receives it.
		SpeckleNoise generator = new SpeckleNoise(pointCount, mean, deviation, seed);
		surface.render(generator, style);
	}

	public static void buildPreset1(BoxFactory factory) {
		// The faces are drawn in this order: the right and left speckle layers, the four-face
		// emitter, the bottom face, three passes on the near face, then the far face's spots and
		// blob. Several faces get more than one call, so reordering the calls changes the sequence
		// each face receives.
		Box cube = factory.create(1.f, .4f, .6f);
		// Color styles.
		ColorRamp wispsColor = new ColorRamp();
		// Every ramp in this method is built once and passed by reference; wispsColor alone feeds
		// both side layers and the emitter.
		wispsColor.addStop(1.f, 1.f, 1.f, 0.f, 0.f);
		wispsColor.addStop(0.7f, 0.8f, 0.7f, 1.f, 1.f);

		ColorRamp insideColor = new ColorRamp();
		insideColor.addStop(0.7f, 0.7f, 0.7f, 0.f, 0.f);
		insideColor.addStop(0.7f, 0.7f, 0.7f, 0.4f, 0.1f);
		insideColor.addStop(0.9f, 0.9f, 0.9f, 0.8f, 1.f);

		ColorRamp bottomColor = new ColorRamp();
		bottomColor.addStop(0.7f, 0.7f, 0.9f, 0.0f, 0.1f);
		bottomColor.addStop(0.8f, 0.8f, 1.f, 0.4f, 0.4f);
		bottomColor.addStop(0.8f, 0.8f, 0.9f, 1.f, 1.f);

		ColorRamp nearColor = new ColorRamp();
		nearColor.addStop(0.3f, 0.f, 0.f, 0.f, 0.4f);
		nearColor.addStop(0.2f, 0.15f, 0.15f, 0.7f, 0.5f);
		nearColor.addStop(0.4f, 0.1f, 0.1f, 0.9f, 1.f);

		ColorRamp nearLayersColor = new ColorRamp();
		nearLayersColor.addStop(0.1f, 0.f, 0.f, 0.f, 0.f);
		nearLayersColor.addStop(0.7f, 0.2f, 0.2f, 0.4f, 0.6f);

		ColorRamp insideLayersColor = new ColorRamp();
		insideLayersColor.addStop(0.1f, 0.f, 0.f, 0.f, 0.f);
		insideLayersColor.addStop(0.7f, 0.9f, 1.f, 0.9f, 0.95f);

		ColorRamp farColor = new ColorRamp();
		farColor.addStop(0.9f, 0.8f, 0.7f, 0.f, 0.f);
		farColor.addStop(1.f, 1.f, 1.f, 0.9f, 0.9f);

		CurveParams ringCurveParams = new CurveParams();
		// The gain is 4π, about 12.566. The spline alternates 0.25 and 1.0 at x = 0, 0.25, 0.5,
		// 0.75 and 1, giving two peaks. shapeWithRing feeds the farSurfaceOneLayer product and
		// both SwirlSamplers below.
		ringCurveParams.gain = 4.f*(float)Math.PI;
		ringCurveParams.threshold = 0.f;
		ringCurveParams.linear = 3.f;
		ringCurveParams.quadratic = -2.f;
		SplineCurve ringSpline = new SplineCurve();
		ringSpline.addPoint(0.0, 0.25);
		ringSpline.addPoint(0.25, 1.0);
		ringSpline.addPoint(0.5, 0.25);
		ringSpline.addPoint(0.75, 1.0);
		ringSpline.addPoint(1.0, 0.25);

		RingTexture shapeWithRing = new RingTexture(ringCurveParams, ringSpline);

		// Center blob.
		ConeKernel blob = new ConeKernel(.3f, .31f);

		BandFilter farSurfaceOneLayer = new BandFilter(0.f, 0.05f, 10.f, 10.f);

		// nearestLayersOneLayer multiplies exteriorTexture and again the bottom face's input.
		// innerLayersOneLayer appears twice in the underside: once as a factor of the cached
		// surface and once scaled by 0.4 and added.
		BandFilter nearestLayersOneLayer = new BandFilter(0.f, 0.f, 0.4f, 1.f);
		BandFilter innerLayersOneLayer = new BandFilter(0.f, 0.f, 0.6f, 1.2f);

		NoiseSource farLayerTexture = noise(2, .1f,3);
		// Before the 0.1 offset the mix is 0.4 × (band × ring) + 0.6 × farLayerTexture, and its
		// two weights add up to 1.
		NoiseSource nearestLayersTexture = fadeOut(.1f,
				overlay(
						scale(.4f, combine(farSurfaceOneLayer, shapeWithRing)),
						scale(.6f, farLayerTexture)
				));
		NoiseSource middleTexture = wave(6, .4f, .5f, .6f, .1f, .01f, 4);
		// horizontallyShaped is read twice: here inside exteriorTexture, and again in the
		// underside overlay, where it is added to the scaled noise and band filter.
		NoiseSource horizontallyShaped = applyTransform(new SwirlSampler(shapeWithRing, .4f, 0.f), middleTexture);
		NoiseSource exteriorTexture = combine(nearestLayersOneLayer,
				overlay(nearestLayersTexture, horizontallyShaped));
		// Cached once and shared by the emitter, the bottom face, the underside blend and the
		// squared inner texture. All of them read the same CachedOperator instance.
		NoiseSource exteriorSurfaceCached = wrapSource(exteriorTexture);

		// The side layers use fixed seeds 10 and 42 and different point counts (600 and 400), so
		// the left and right faces differ from each other but stay the same on every run.
		addLayer(10, cube.right, wispsColor, 600, .6f, .2f);
		addLayer(42, cube.left, wispsColor, 400, .4f, .2f);
		addEmitter(43, cube, exteriorSurfaceCached, wispsColor, 3000, .5f, .3f);
		// The bottom face reads the cached surface, multiplied by nearestLayersOneLayer, after the
		// emitter has already drawn its layer from the same cached instance.
		cube.bottom.render(combine(nearestLayersOneLayer, exteriorSurfaceCached), insideColor);

		NoiseSource underSurfaceTexture = combine(innerLayersOneLayer,exteriorSurfaceCached);
		// The left side of blend is innerLayersOneLayer × cached surface. The right side is
		// horizontallyShaped + 0.2 × farLayerTexture + 0.4 × innerLayersOneLayer. MaxOperator
		// receives both sides.
		NoiseSource undersideTexture = blend(underSurfaceTexture,
				overlay(horizontallyShaped,
						overlay(
								scale(.2f,farLayerTexture),
								scale(.4f,innerLayersOneLayer))));
		cube.near.render(undersideTexture, bottomColor);

		// The wave points are (0.2, 0), (0.6, 0.5) and (0.7, 0), so the peak sits nearer the right
		// end. innerShapeA swirls it around shapeWithRing with the first SwirlSampler value at
		// 0.1, against 0.4 for horizontallyShaped.
		NoiseSource innerTextureA = wave(4, .2f, .6f, .7f, .5f, .2f, 5);
		NoiseSource innerShapeA = applyTransform(new SwirlSampler(shapeWithRing, .1f,0), innerTextureA);
		// power(2, …) squares the cached surface before it is scaled by half and added to
		// innerShapeA; the 0.1 offset is applied to the sum.
		NoiseSource nearInsideTexture = fadeOut(.1f,
				overlay(scale(0.5f,power(2,exteriorSurfaceCached)),
						innerShapeA));
		cube.near.render(nearInsideTexture, nearColor);

		// This one RandomSpots instance feeds two ShadedSources with different ramps: one on the
		// near face, one on the far face.
		RandomSpots nearDots = new RandomSpots(nearInsideTexture, 20, 7, .015f, .01f);
		ShadedSource spotsOnSurfaceShaded = new ShadedSource(nearDots, nearLayersColor);
		cube.near.renderLayer(spotsOnSurfaceShaded);

		ShadedSource spotsOnFarLayerShaded = new ShadedSource(nearDots, insideLayersColor);
		cube.far.renderLayer(spotsOnFarLayerShaded);

		// The blob is rendered after the spots layer, so it comes last in the far face's sequence.
		cube.far.render(blob, farColor);
	}

	/** Variant of preset1 with colors and shapes drawn from the given seed. */
	public static void buildPreset1Seeded(BoxFactory factory, long seed) {
		// The first three ramps are fixed; the draws begin with middleColor. The side faces, the
		// first RingTexture and the fixed fadeOut offsets do not depend on the seed.
		Box cube = factory.create(1.f, .4f, .6f);
		// Seeding with seed gives the same sequence as new Random(seed). Every drawn value below
		// depends on the seed and on how many draws came before it. Adding, removing or reordering
		// any nextFloat or nextInt call shifts every later value.
		Random rng = new Random();
		rng.setSeed(seed);
		// Color styles.
		ColorRamp wispsColor = new ColorRamp();
		wispsColor.addStop(1.f, 1.f, 1.f, 0.f, 0.f);
		wispsColor.addStop(1.f, 1.f, 1.f, 1.f, 1.f);

		ColorRamp sideColor = new ColorRamp();
		sideColor.addStop(1.f, 1.f, 1.f, 0.f, 0.f);
		sideColor.addStop(1.f, 1.f, 1.f, 1.f, 1.f);

		ColorRamp bottomColor = new ColorRamp();
		bottomColor.addStop(0.7f, 0.7f, 0.7f, 0.f, 0.1f);
		bottomColor.addStop(0.7f, 0.7f, 0.7f, 0.5f, 0.2f);
		bottomColor.addStop(0.9f, 0.9f, 0.9f, 0.9f, 1.f);

		// Each of the three channels is 0.6 + 0.4u, so it lies in [0.6, 1.0); for u = 0.5 that is
		// 0.8. All three middleColor stops reuse the same values.
		float middleRed=0.6f+rng.nextFloat()*0.4f;
		float middleGreen=0.6f+rng.nextFloat()*0.4f;
		float middleBlue=0.6f+rng.nextFloat()*0.4f;
		ColorRamp middleColor = new ColorRamp();
		middleColor.addStop(middleRed, middleGreen, middleBlue, 0.f, 0.1f);
		middleColor.addStop(middleRed, middleGreen, middleBlue, 0.3f, 0.4f);
		middleColor.addStop(middleRed, middleGreen, middleBlue, 0.9f, 1.f);

		ColorRamp nearColor = new ColorRamp();
		// nearRed to nearBlue are in [0, 1). The three stops scale them by 0.2, 0.7 and
		// nearLastScale.
		float nearRed = rng.nextFloat();
		float nearGreen = rng.nextFloat();
		float nearBlue = rng.nextFloat();
		nearColor.addStop(0.2f*nearRed, 0.2f*nearGreen, 0.2f*nearBlue, 0.0f, 0.5f);
		nearColor.addStop(0.7f*nearRed, 0.7f*nearGreen, 0.7f*nearBlue, 0.3f, 0.5f);
		// nearLastScale is in [0, 0.3), so the last stop stays below 0.3 times the channel values.
		// For example, nearLastScale = 0.15 with nearRed = 0.8 gives 0.12.
		float nearLastScale = rng.nextFloat() * 0.3f;
		nearColor.addStop(nearLastScale*nearRed,nearGreen*nearLastScale,nearLastScale*nearBlue,0.8f,0.8f);

		ColorRamp nearLayersColor = new ColorRamp();
		nearLayersColor.addStop(0.1f, 0.f, 0.f, 0.f, 0.f);
		// Java evaluates arguments left to right, so red, green and blue are drawn in that order.
		// They lie in [0.3, 0.6), [0.25, 0.55) and [0.27, 0.57).
		nearLayersColor.addStop(0.3f+rng.nextFloat()*.3f, 0.25f+rng.nextFloat()*.3f,0.27f+rng.nextFloat()*0.3f,0.5f,0.7f);

		ColorRamp farNearLayersColor = new ColorRamp();
		farNearLayersColor.addStop(0.1f, 0.f, 0.f, 0.f, 0.f);
		// The second stop's drawn channels lie in [0.5, 0.8), [0.25, 0.55) and [0.27, 0.57).
		farNearLayersColor.addStop(0.5f+rng.nextFloat()*.3f, 0.25f+rng.nextFloat()*.3f,0.27f+rng.nextFloat()*0.3f,0.4f,0.2f);
		// Here the first value is fixed at 0.9 and the next three are each 0.8 + 0.3u, in [0.8,
		// 1.1), so they can exceed 1.0.
		farNearLayersColor.addStop(0.9f, 0.8f+rng.nextFloat()*.3f, 0.8f+rng.nextFloat()*.3f,0.8f+rng.nextFloat()*.3f,0.9f);

		// random near-white
		float farRed = 1.f - 0.15f*rng.nextFloat();
		float farGreen = 1.f - 0.15f*rng.nextFloat();
		float farBlue = 1.f - 0.15f*rng.nextFloat();
		// farRed to farBlue are in (0.85, 1.0].
		ColorRamp farColor = new ColorRamp();
		farColor.addStop(farRed, farGreen, farBlue, 0.f, 0.f);
		// The fourth stop value is drawn in [0.8, 0.95), then the fifth in [0.75, 0.95), in that
		// order.
		farColor.addStop(farRed, farGreen, farBlue, 0.8f+rng.nextFloat()*.15f, 0.75f+rng.nextFloat()*.2f);

		// Fixed seeds 3 and 4 mean the side faces do not change with the seed.
		addLayer(3, cube.right, sideColor, 300, .6f, .2f);
		addLayer(4, cube.left, sideColor, 1000, .4f, .2f);

		CurveParams layerParams = new CurveParams();
		// The gain is fixed at 2π. linear is drawn in [0, 1) and quadratic in [0, 2).
		layerParams.gain = 2.f*(float)Math.PI;
		layerParams.threshold = .2f;
		layerParams.linear = rng.nextFloat();
		layerParams.quadratic = 2.f*rng.nextFloat();

		// This RingTexture uses the single-argument constructor, without a spline. ringLayer3
		// feeds the powered surfaceTexture and both SwirlSamplers below.
		RingTexture ringLayer3 = new RingTexture(layerParams);

		// Center blob.
		float blobMaxSize = 0.15f + rng.nextFloat()*0.1f;
		// Built but never used; it still draws from rng.
		new ConeKernel(blobMaxSize*(1.1f+0.3f*rng.nextFloat()),
				blobMaxSize*(0.05f+.05f*rng.nextFloat()));

		// The second value is blobMaxSize × [0.3, 0.4); for example, 0.2 × 0.35 gives 0.07.
		ConeKernel blob = new ConeKernel(blobMaxSize,blobMaxSize*(0.3f+0.1f*rng.nextFloat()));

		// The second value is 0.6 × blobMaxSize, so blobMaxSize = 0.2 gives 0.12.
		BandFilter farSurfaceOneLayer = new BandFilter(0.f, blobMaxSize*0.60f, 10.f, 10.f);

		float radius = 0.8f + 0.2f*rng.nextFloat();

		float flowFraction = 0.4f+rng.nextFloat()*.2f;
		// radius is in [0.8, 1.0) and flowFraction in [0.4, 0.6). For example, 0.9 × 0.5 gives 0.45,
		// so the inner filter below gets 0.55 and 1.1.
		float nearFlowSize = radius * flowFraction;
		BandFilter nearestLayersOneLayer = new BandFilter(0.f, 0.f, nearFlowSize, radius);
		BandFilter innerLayersOneLayer = new BandFilter(0.f, 0.f, nearFlowSize+0.1f, radius+.2f);

		// The noise seed is drawn too, so it changes with the seed. Roughness is in [0.05, 0.25).
		NoiseSource farLayerTexture = noise(rng.nextInt(), .05f+rng.nextFloat()*.2f,3);

		// Exponent is 1, 2 or 3.
		NoiseSource surfaceTexture = combine(farSurfaceOneLayer,power(rng.nextInt(3)+1,ringLayer3));
		// The emitter seed stays 43, while the count (1000 to 4999) and the mean ([0.3, 0.5))
		// are drawn.
		addEmitter(43, cube, surfaceTexture, wispsColor, rng.nextInt(4000)+1000, .3f+rng.nextFloat()*.2f,.3f);
		// With weights 0.8 and 0.3 the sum reaches 1.1 before the −0.2 offset. Unlike preset1,
		// exteriorTexture here is not multiplied by a band filter; the bottom face applies
		// nearestLayersOneLayer itself.
		NoiseSource nearestLayersTexture = fadeOut(-.2f,
				overlay(scale(.8f, surfaceTexture),
						scale(.3f, farLayerTexture)));
		NoiseSource middleTexture = wave(rng.nextInt(), .4f, .5f, .6f, .1f, .01f, 5);
		// The first SwirlSampler value is drawn in [0.2, 0.5), right after the middleTexture seed.
		NoiseSource horizontallyShaped = applyTransform(new SwirlSampler(ringLayer3, 0.2f+0.3f*rng.nextFloat(), 0.f), middleTexture);
		NoiseSource exteriorTexture = overlay(nearestLayersTexture,horizontallyShaped );

		// Cached because the bottom face, the underside and the powered inner texture all read it.
		CachedOperator exteriorSurfaceCached = wrapSource(exteriorTexture);

		cube.bottom.render(combine(nearestLayersOneLayer,
				exteriorSurfaceCached), bottomColor);

		NoiseSource underSurfaceTexture = combine(innerLayersOneLayer,exteriorSurfaceCached);
		// The two scale factors are drawn in order, in [0.1, 0.3) for the noise and [0.2, 0.4) for
		// the band filter.
		NoiseSource undersideTexture = blend(underSurfaceTexture,
				overlay(horizontallyShaped,
						overlay(
								scale(.1f + 0.2f*rng.nextFloat(),farLayerTexture),
								scale(.2f + 0.2f*rng.nextFloat(),innerLayersOneLayer)
						)));
		cube.near.render(undersideTexture, middleColor);

		// The seed is drawn first, then the dip in [0.3, 0.6); left and right stay fixed at 0.3
		// and 0.7, so u = 0 puts the dip on the left point.
		NoiseSource innerTextureA = wave(rng.nextInt(), 0.3f, 0.3f+0.3f*rng.nextFloat(), 0.7f, 0.4f, 0.1f, 4);
		NoiseSource innerShapeA = applyTransform(new SwirlSampler(ringLayer3, .1f+.2f*rng.nextFloat(), 0.f), innerTextureA);
		// nearInsideTexture is read by the near render and by nearDots, and so is cached. The
		// scale in [0.3, 0.6) is drawn before the exponent 1 to 3, because its argument comes
		// first.
		CachedOperator nearInsideTexture = wrapSource(
				fadeOut(.1f,
						overlay(scale(.3f+.3f*rng.nextFloat(),
								power(rng.nextInt(3)+1,exteriorSurfaceCached)),
								innerShapeA
						)));
		cube.near.render(nearInsideTexture, nearColor);
		// The dot count lies in 10 to 49. It is the last draw in the method, so changing it
		// affects nothing else.
		RandomSpots nearDots = new RandomSpots(nearInsideTexture, rng.nextInt(40)+10, 7, .006f, .01f);
		ShadedSource spotsOnSurfaceShaded = new ShadedSource(nearDots, nearLayersColor);
		cube.near.renderLayer(spotsOnSurfaceShaded);

		ShadedSource spotsOnFarLayerShaded = new ShadedSource(nearDots, farNearLayersColor);
		cube.far.renderLayer(spotsOnFarLayerShaded);

		cube.far.render(blob, farColor);
	}

	static NoiseSource fadeOut(float offset, NoiseSource source) {
		return new OffsetOperator(source, offset);
	}

	static NoiseSource blend(NoiseSource source1, NoiseSource source2) {
		return new MaxOperator(source1, source2);
	}
	static NoiseSource scale(float factor, NoiseSource source) {
		return new ScaleOperator(source, factor);
	}
	static NoiseSource overlay(NoiseSource source1, NoiseSource source2) {
		return new AddOperator(source1, source2);
	}

	public static void buildPreset2(BoxFactory factory) {
		// Nothing is cached here. Four products of a RadialWave and a wave are built, and each is
		// read directly by one or two faces.
		Box cube = factory.create(1.f, .4f, .6f);

		// Color styles.
		ColorRamp wispsColor = new ColorRamp();
		wispsColor.addStop(1.f, 1.f, 1.f, 0.f, 0.f);
		wispsColor.addStop(1.f, 1.f, 1.f, 1.f, 1.f);

		ColorRamp farColor = new ColorRamp();
		farColor.addStop(1.f, 1.f, 1.f, 0.f, 0.f);
		farColor.addStop(0.7f, 0.6f, 0.7f, 1.f, 1.f);

		ColorRamp insideColor = new ColorRamp();
		insideColor.addStop(0.2f, 0.7f, 0.7f, 0.f, 0.f);
		insideColor.addStop(0.7f, 0.7f, 0.7f, 0.8f, 0.8f);

		ColorRamp nearColor = new ColorRamp();
		nearColor.addStop(0.3f, 0.3f, 0.3f, 0.f, 0.f);
		nearColor.addStop(0.3f, 0.9f, 0.4f, 0.8f, .7f);

		ColorRamp nearGlossyColor = new ColorRamp();
		nearGlossyColor.addStop(1.f, 1.f, 0.f, 0.f, 0.1f);
		nearGlossyColor.addStop(1.f, 1.f, 0.f, 0.9f, 0.8f);

		ColorRamp insideRingColor = new ColorRamp();
		insideRingColor.addStop(0.9f, 0.3f, 0.3f, 0.f, 0.f);
		insideRingColor.addStop(0.9f, 0.3f, 0.3f, 0.9f, 0.8f);

		ColorRamp farRingColor = new ColorRamp();
		farRingColor.addStop(0.1f, 0.f, 0.f, 0.f, 0.f);
		farRingColor.addStop(0.4f, 0.f, 0.4f, 0.9f, 0.95f);

		ColorRamp farRingColor2 = new ColorRamp();
		farRingColor2.addStop(0.9f, 0.8f, 0.9f, 0.f, 0.f);
		farRingColor2.addStop(0.9f, 0.8f, 0.9f, 0.9f, 0.95f);

		SplineCurve ringSpline = new SplineCurve();
		// The last two points share x = 1.0, with y 0.3 then 0.0.
		ringSpline.addPoint(0.0, 0.7);
		ringSpline.addPoint(0.4, 0.6);
		ringSpline.addPoint(1.0, 0.3);
		ringSpline.addPoint(1.0, 0.0);

		// Both RadialWaves share ringSpline. ringSurface feeds three of the products below and
		// ringSurfaceInside only near2Shaded. All four waves have amplitude 1.
		RadialWave ringSurface = new RadialWave(.9f, .9f, ringSpline);
		RadialWave ringSurfaceInside = new RadialWave(.3f, .3f, ringSpline);

		ConeKernel spikeKernel = new ConeKernel(.2f, .2f);

		NoiseSource near2Shaded = combine(ringSurfaceInside, wave(3, .1f, .5f, .9f, 1.f, .06f, 4));

		NoiseSource near3Shaded = combine(ringSurface, wave(5, .4f, .5f, .6f, 1.f, .02f, 5));
		NoiseSource farShaded = combine(ringSurface, wave(12, .2f, .3f, .6f, 1.f, .2f, 4));
		NoiseSource shaded = combine(ringSurface, wave(14, .1f, .7f, .9f, 1.f, .01f, 4));

		addLayer(10, cube.right, wispsColor, 1000, .4f, .2f);
		addLayer(42, cube.left, wispsColor, 400, .4f, .2f);
		// Each top pass sends a product through ramp with edge 0.2 and then speckle with 8000
		// points, using seeds 11 and 12. The bottom face gets the same two products without ramp
		// or speckle, with the same two ramps in the same order.
		cube.top.render(withEffect(11, ramp(.2f, near2Shaded), 8000, .6f, .1f), insideColor);
		cube.top.render(withEffect(12, ramp(.2f, near3Shaded), 8000, .6f, .1f), nearColor);
		cube.bottom.render(near2Shaded, insideColor);
		cube.bottom.render(near3Shaded, nearColor);
		// The near face is drawn twice, with shaded first and farShaded on top.
		cube.near.render(shaded, insideRingColor);
		cube.near.render(farShaded, nearGlossyColor);
		cube.far.render(spikeKernel, farRingColor2);
	}

	/** Several of the inputs are drawn from the seed, so each seed looks a little different. */
	public static void buildPreset2Seeded(BoxFactory factory, long seed) {
		// Seeding comes before factory.create, but create draws nothing, so the first draw is the
		// bottomColor red channel.
		Random rng = new Random();
		rng.setSeed(seed);
		Box cube = factory.create(-1.f, .4f, .6f);

		// Color styles.
		ColorRamp wispsColor = new ColorRamp();
		wispsColor.addStop(1.f, 1.f, 1.f, 0.f, 0.f);
		wispsColor.addStop(0.7f, 0.8f, 0.7f, 1.f, 1.f);

		ColorRamp insideColor = new ColorRamp();
		insideColor.addStop(0.7f, 0.7f, 0.7f, 0.f, 0.1f);
		insideColor.addStop(0.7f, 0.7f, 0.7f, 0.5f, 0.2f);
		insideColor.addStop(0.9f, 0.9f, 0.9f, 0.9f, 1.f);

		ColorRamp bottomColor = new ColorRamp();
		// Each bottomColor and nearColor stop draws three channels, each 0.5 + 0.5u in [0.5, 1.0):
		// nine draws per ramp, read stop by stop and red to blue.
		bottomColor.addStop(.5f+.5f*rng.nextFloat(), .5f+.5f*rng.nextFloat(), .5f+.5f*rng.nextFloat(), 0.f, 0.1f);
		bottomColor.addStop(.5f+.5f*rng.nextFloat(), .5f+.5f*rng.nextFloat(), .5f+.5f*rng.nextFloat(), 0.3f, 0.5f);
		bottomColor.addStop(.5f+.5f*rng.nextFloat(), .5f+.5f*rng.nextFloat(), .5f+.5f*rng.nextFloat(), 1.f, 1.f);

		ColorRamp nearColor = new ColorRamp();
		nearColor.addStop(.5f+.5f*rng.nextFloat(), .5f+.5f*rng.nextFloat(), .5f+.5f*rng.nextFloat(), 0.f, 0.5f);
		nearColor.addStop(.5f+.5f*rng.nextFloat(), .5f+.5f*rng.nextFloat(), .5f+.5f*rng.nextFloat(), 0.3f, 0.5f);
		nearColor.addStop(.5f+.5f*rng.nextFloat(), .5f+.5f*rng.nextFloat(), .5f+.5f*rng.nextFloat(), 0.6f, 1.f);

		ColorRamp nearLayersColor = new ColorRamp();
		nearLayersColor.addStop(0.1f, 0.f, 0.f, 0.f, 0.f);
		// Each drawn channel lies in [0.3, 0.6).
		nearLayersColor.addStop(0.3f+rng.nextFloat()*.3f, 0.3f+rng.nextFloat()*.3f,0.3f+rng.nextFloat()*0.3f,0.4f,0.7f);

		ColorRamp farNearLayersColor = new ColorRamp();
		farNearLayersColor.addStop(0.1f, 0.f, 0.f, 0.f, 0.f);
		// Both stops draw three channels each, in [0.5, 1.0).
		farNearLayersColor.addStop(0.5f+rng.nextFloat()*.5f, 0.5f+rng.nextFloat()*.5f,0.5f+rng.nextFloat()*0.5f,0.3f,0.6f);
		farNearLayersColor.addStop(0.5f+rng.nextFloat()*.5f, 0.5f+rng.nextFloat()*.5f,0.5f+rng.nextFloat()*0.5f,0.6f,1.f);

		float blobRed = 1.f-rng.nextFloat()*0.15f; // Near-white blob color.
		float blobGreen = 1.f-rng.nextFloat()*0.15f;
		float blobBlue = 1.f-rng.nextFloat()*0.15f;
		ColorRamp farColor = new ColorRamp();
		farColor.addStop(blobRed,blobGreen,blobBlue, 0.f, 0.f);
		// The fourth stop value is drawn in [0.8, 1.0) before the fifth, which has the same range.
		farColor.addStop(blobRed,blobGreen,blobBlue, 0.8f+rng.nextFloat()*.2f, 0.8f+rng.nextFloat()*0.2f);

		// Only the left face gets a speckle layer in this builder, with the fixed seed 4 and 3000
		// points.
		addLayer(4, cube.left, wispsColor, 3000, .4f, .2f);

		// The product of two uniforms leans toward small values, so innerRadiusGuess lies in [0.1,
		// 0.35) and sits near 0.1 more often. For example, u1 = 0.5 and u2 = 0.4 give 0.05 + 0.1 =
		// 0.15. The value sets the ring threshold, the blob and the far BandFilter.
		float innerRadiusGuess=rng.nextFloat()*rng.nextFloat()*0.25f+0.1f;
		CurveParams layerParams = new CurveParams();
		layerParams.gain = -4.08407f;
		layerParams.threshold = innerRadiusGuess;
		layerParams.linear =   rng.nextFloat();
		layerParams.quadratic = rng.nextFloat();

		// With weights 0.5, 0.1, 0.1, 0.1 out of 0.8, pickWeighted returns 0 with probability
		// 62.5% and each other index with 12.5%, so maximaCount is 2 in 62.5% of seeds and 3, 4 or
		// 5 otherwise.
		int maximaCount=2+pickWeighted(rng,0.5f,0.1f,0.1f,0.1f);
		SplineCurve ringSpline = new SplineCurve();

		// evenly-spaced extrema.
		for (int i = 0; i <= maximaCount*2; i++) {
			// There are 2 × maximaCount + 1 points at even spacing over [0, 1]. Even i get 0 and
			// odd i get 1, giving maximaCount peaks. For maximaCount = 2 the points are (0, 0),
			// (0.25, 1), (0.5, 0), (0.75, 1) and (1, 0).
			float x = i/(maximaCount*2.f);
			if ((i & 1)==0) {
				ringSpline.addPoint(x, 0);
			} else {
				ringSpline.addPoint(x, 1.f);
			}
		}
		RingTexture ringSurface = new RingTexture(layerParams, ringSpline);
		
		// The same params are adjusted for a second ring texture.
		layerParams.gain *= 1.4f;
		layerParams.threshold = innerRadiusGuess;
		layerParams.linear = 2.f*rng.nextFloat();
		layerParams.quadratic = 0.2f*rng.nextFloat();
		layerParams.phase=0.f;
		RingTexture outerSurface = new RingTexture(layerParams, ringSpline);

		// Both values are innerRadiusGuess, so the blob has the same scale as the ring threshold.
		ConeKernel blob = new ConeKernel(innerRadiusGuess, innerRadiusGuess);

		// The second value is 0.6 × innerRadiusGuess, so 0.15 gives 0.09.
		BandFilter farSurfaceOneLayer = new BandFilter(0.f, innerRadiusGuess*0.60f, 10.f, 10.f);

		float radius = 0.8f + 0.2f*rng.nextFloat();

		float flowFraction = 0.4f+rng.nextFloat()*.2f;
		// radius lies in [0.8, 1.0) and flowFraction in [0.4, 0.6), so nearFlowSize lies in [0.32,
		// 0.6). The inner BandFilter adds 0.1 and 0.2 to the two values.
		float nearFlowSize = radius * flowFraction;
		BandFilter nearestLayersOneLayer = new BandFilter(0.f, 0.f, nearFlowSize, radius);
		BandFilter innerLayersOneLayer = new BandFilter(0.f, 0.f, nearFlowSize+0.1f, radius+.2f);

		NoiseSource innerLayerTexture = noise(rng.nextInt(), .05f+rng.nextFloat()*.2f,3);

		// topFeature is farSurfaceOneLayer × blend(ringSurface raised to 1, 2 or 3, outerSurface
		// scaled by [0, 0.6)). The exponent is drawn before the scale.
		NoiseSource topFeature = combine(farSurfaceOneLayer,
				blend(power(rng.nextInt(3)+1,ringSurface), scale(0.6f*rng.nextFloat(),outerSurface)));

		// The emitter seed comes from nextInt() and can be any int, including negatives. The point
		// count lies in 1000 to 4999, drawn after the seed, and the mean is fixed at 0.4.
		addEmitter(rng.nextInt(), cube, topFeature, wispsColor, rng.nextInt(4000)+1000, .4f,.3f);
		NoiseSource nearestLayersTexture = fadeOut(-.2f,
				overlay(scale(.8f, topFeature),
						scale(.3f, innerLayerTexture)));

		NoiseSource middleTexture = wave(rng.nextInt(), .4f, .5f, .6f, .1f, .01f, 5);
		NoiseSource horizontallyShaped = applyTransform(new SwirlSampler(ringSurface, 0.4f, 0.f), middleTexture);
		NoiseSource exteriorTexture = overlay(nearestLayersTexture,horizontallyShaped );

		// Cached because the bottom face, the underside and the squared inner texture all read it.
		CachedOperator exteriorSurfaceCached = wrapSource(exteriorTexture);

		cube.bottom.render(combine(nearestLayersOneLayer, exteriorSurfaceCached), insideColor);

		// The two scale factors are drawn in order, in [0.1, 0.4) for the noise and [0.3, 0.5) for
		// the band filter.
		NoiseSource underSurfaceTexture = blend(combine(innerLayersOneLayer, exteriorSurfaceCached),
				overlay(horizontallyShaped,
						overlay(
								scale(0.1f+0.3f*rng.nextFloat(),innerLayerTexture),
								scale(0.3f+0.2f*rng.nextFloat(),innerLayersOneLayer))));
		cube.near.render(underSurfaceTexture, bottomColor);

		// waveHeight lies in [0.4, 0.6) and sets the right end of the wave, 0.3 + waveHeight, in
		// [0.7, 0.9). The dip stays between 0.3 and about 0.348, near the left end. The amplitude
		// lies in [0.3, 0.5) and the roughness in [0.07, 0.17).
		float waveHeight = 0.4f+0.2f*rng.nextFloat();
		NoiseSource innerTextureA = wave(rng.nextInt(), .3f, .3f+0.080000006f*rng.nextFloat()*waveHeight, .3f+waveHeight, .3f+.2f*rng.nextFloat(), .07f+.1f*rng.nextFloat(), 4);
		// The two SwirlSampler values are drawn in order, in [0.1, 0.3) and [0, 0.1).
		NoiseSource innerShapeA = applyTransform(new SwirlSampler(ringSurface, .1f+.2f*rng.nextFloat(), .1f*rng.nextFloat()), innerTextureA);
		// Unlike preset1Seeded, the scale 0.6 and the exponent 2 are fixed here, so nothing is
		// drawn inside this expression.
		CachedOperator nearInsideTexture = wrapSource(
				fadeOut(.1f,
						overlay(scale(.6f,
								power(2,exteriorSurfaceCached)),
								innerShapeA
						)));
		cube.near.render(nearInsideTexture, nearColor);
		// The dot count is fixed at 30. No draws follow the previous line, so the last seeded
		// value is the innerShapeA swirl pair.
		RandomSpots nearDots = new RandomSpots(nearInsideTexture, 30, 7, .01f, .01f);
		ShadedSource spotsOnSurfaceShaded = new ShadedSource(nearDots, nearLayersColor);
		cube.near.renderLayer(spotsOnSurfaceShaded);

		ShadedSource spotsOnFarLayerShaded = new ShadedSource(nearDots, farNearLayersColor);
		cube.far.renderLayer(spotsOnFarLayerShaded);

		cube.far.render(blob, farColor);
	}

	public static void buildPreset3(BoxFactory factory) {
		// The same spline shapes two RadialWaves with different first two values. ringSurface
		// enters the exterior mix, and ringSurfaceBig multiplies both the exterior texture and the
		// underside.
		Box cube = factory.create(1.f, .4f, .6f);

		// Color styles.
		ColorRamp wispsColor = new ColorRamp();
		wispsColor.addStop(1.f, 1.f, 1.f, 0.f, 0.f);
		wispsColor.addStop(1.f, 1.f, 1.f, 1.f, 1.f);

		ColorRamp farLayerColor = new ColorRamp();
		farLayerColor.addStop(1.f, 1.f, 1.f, 0.f, 0.f);
		farLayerColor.addStop(0.7f, 0.6f, 0.7f, 1.f, 1.f);

		ColorRamp insideColor = new ColorRamp();
		insideColor.addStop(0.7f, 0.7f, 0.7f, 0.f, 0.f);
		insideColor.addStop(0.7f, 0.7f, 0.7f, 0.4f, 0.1f);
		insideColor.addStop(0.8f, 0.8f, 0.8f, 0.8f, 1.f);

		ColorRamp bottomColor = new ColorRamp();
		bottomColor.addStop(0.7f, 0.7f, 0.75f, 0.0f, 0.1f);
		bottomColor.addStop(0.8f, 0.8f, 0.85f, 0.4f, 0.4f);
		bottomColor.addStop(0.8f, 0.4f, 0.8f, 0.7f, 1.f);

		ColorRamp nearColor = new ColorRamp();
		nearColor.addStop(0.3f, 0.f, 0.f, 0.f, 0.4f);
		nearColor.addStop(0.2f, 0.1f, 0.1f, 0.9f, 0.5f);
		nearColor.addStop(0.7f, 0.2f, 0.2f, 0.7f, 1.f);

		ColorRamp nearLayersColored = new ColorRamp();
		nearLayersColored.addStop(0.1f, 0.f, 0.f, 0.f, 0.f);
		nearLayersColored.addStop(0.4f, 0.f, 0.4f, 0.9f, 0.95f);

		ColorRamp nearLayersLandColored = new ColorRamp();
		nearLayersLandColored.addStop(0.1f, 0.f, 0.f, 0.f, 0.f);
		nearLayersLandColored.addStop(0.8f, 4.f, 0.8f, 0.9f, 0.95f);

		ColorRamp farColor = new ColorRamp();
		farColor.addStop(0.9f, 0.8f, 0.9f, 0.f, 0.f);
		farColor.addStop(0.9f, 0.8f, 0.9f, 0.9f, 0.95f);

		SplineCurve ringSpline = new SplineCurve();
		// The spline starts at x = 0.3 and alternates between about 0.3 and 0.6 before ending at
		// (1.0, 0.0).
		ringSpline.addPoint(0.3, 0.7);
		ringSpline.addPoint(0.4, 0.3);
		ringSpline.addPoint(0.5, 0.6);
		ringSpline.addPoint(0.6, 0.3);
		ringSpline.addPoint(0.7, 0.6);
		ringSpline.addPoint(1.0, 0.0);

		RadialWave ringSurface = new RadialWave(.5f, .8f, ringSpline);
		RadialWave ringSurfaceBig = new RadialWave(.8f, 1.f, ringSpline);

		// Center blob.
		ConeKernel blob = new ConeKernel(.3f, .31f);

		NoiseSource farLayerTexture = noise(2, .5f,3);
		// Before the −0.1 offset the mix is 0.8 × ringSurface + 0.3 × farLayerTexture.
		NoiseSource nearestLayersTexture = fadeOut(-.1f,
				overlay(scale(.8f, ringSurface),
						scale(.3f, farLayerTexture)));

		NoiseSource middleTexture = wave(6, .3f, .5f, .7f, .6f, .1f, 4);
		NoiseSource exteriorTexture = combine(ringSurfaceBig,
				overlay(nearestLayersTexture, middleTexture));

		// exteriorSurface is read by the emitter, the bottom face, twice inside the underside, and
		// by nearDots, so the cached instance serves five consumers.
		CachedOperator exteriorSurface = wrapSource(exteriorTexture);

		addLayer(10, cube.right, wispsColor, 1000, .6f, .2f);
		addLayer(42, cube.left, wispsColor, 400, .4f, .2f);
		// The emitter here uses farLayerColor and 9000 points with mean 0.8, unlike the wispsColor
		// emitters of the other fixed presets.
		addEmitter(43, cube, exteriorSurface, farLayerColor, 9000, .8f, .3f);

		cube.bottom.render(exteriorSurface, insideColor);

		// ringSurfaceBig × blend(exteriorSurface, middleTexture + exteriorSurface + 0.2 ×
		// farLayerTexture); the cached surface appears on both sides of the blend.
		NoiseSource undersideTexture = combine(ringSurfaceBig,
				blend(exteriorSurface,
						overlay(middleTexture,
								overlay(exteriorSurface,
										scale(0.2f, farLayerTexture)))));
		cube.near.render(undersideTexture, bottomColor);

		// The wave is rendered on the near face directly, without a swirl or a mix with the
		// exterior surface.
		NoiseSource innerTextureA = wave(4, .2f, .6f, .8f, .4f, .2f, 5);
		cube.near.render(innerTextureA, nearColor);

		// The spots read the cached exterior surface itself rather than a separate inner texture,
		// and only the near face gets them.
		RandomSpots nearDots = new RandomSpots(exteriorSurface, 30, 12, .015f, .01f);
		ShadedSource spotsOnSurfaceShaded = new ShadedSource(nearDots, nearLayersLandColored);
		cube.near.renderLayer(spotsOnSurfaceShaded);

		cube.far.render(blob, farColor);
	}

	/** Similar to preset3 but with shapes and colors drawn from the given seed. */
	public static void buildPreset3Seeded(BoxFactory factory, long seed) {
		Random rng = new Random();
		rng.setSeed(seed);
		// The draws begin with insideColor. The wisps, far-layer, side, outline and spots ramps
		// are fixed.
		Box cube = factory.create(-1.f, .4f, .6f);

		// Color styles.
		ColorRamp wispsColor = new ColorRamp();
		wispsColor.addStop(1.f, .8f, .6f, 0.f, 0.2f);
		wispsColor.addStop(0.9f, 0.9f, 1.f, 1.f, 0.8f);

		ColorRamp farLayerColor = new ColorRamp();
		farLayerColor.addStop(1.f, .8f, .75f, 0.f, 0.1f);
		farLayerColor.addStop(1.f, .9f, .9f, 0.8f, 1.f);

		// insideRed is in (0.5, 1.0], and insideGreen and insideBlue are in [0.2, 0.7). All three
		// stops share them.
		float insideRed = 1.f - 0.5f*rng.nextFloat();
		float insideGreen = 0.2f + 0.5f*rng.nextFloat();
		float insideBlue = 0.2f + 0.5f*rng.nextFloat();
		ColorRamp insideColor = new ColorRamp();
		insideColor.addStop(insideRed, insideGreen, insideBlue, 0.f, 0.f);
		insideColor.addStop(insideRed, insideGreen, insideBlue, 0.4f, 0.3f);
		insideColor.addStop(insideRed, insideGreen, insideBlue, 0.9f, 1.f);

		ColorRamp sideColor = new ColorRamp();
		sideColor.addStop(1.f, 1.f, 1.f, 0.f, 0.f);
		sideColor.addStop(1.f, 1.f, 1.f, 1.f, 1.f);

		ColorRamp outlineColor = new ColorRamp();
		outlineColor.addStop(0.8f, 0.8f, 0.8f, 0.f, 0.1f);
		outlineColor.addStop(0.8f, 0.8f, 0.8f, 1.f, 0.6f);

		ColorRamp spotsColor = new ColorRamp();
		spotsColor.addStop(0.f, 0.f, 0.5f, 0.f, 0.f);
		spotsColor.addStop(1.f, 0.5f, 1.f, 0.4f, 0.8f);

		// Both side-layer seeds come from rng, so unlike preset1Seeded the side faces change with
		// the seed. The point counts 300 and 3000 stay fixed.
		addLayer(rng.nextInt(), cube.right, sideColor, 300, .6f, .2f);
		addLayer(rng.nextInt(), cube.left, sideColor, 3000, .4f, .2f);

		SplineCurve ringSplineWide = new SplineCurve();
		// wideEnd is in [0.8, 1.2) and sets where the wide ring curve ends.
		float wideEnd = 0.8f+(rng.nextFloat()*0.4f);
		// maximaCount lies in 1 to 4 with equal chance, drawn right after wideEnd.
		int maximaCount=rng.nextInt(4)+1;
		// evenly-spaced extrema, ending at zero.
		for (int i = 0; i <= maximaCount*2; i++) {
			// Points are spaced wideEnd/(2·maximaCount) apart. Even i get 0.3 and odd i get 1.0,
			// and the last point is forced to (wideEnd, 0). For maximaCount = 1 and wideEnd = 1, the
			// points are (0, 0.3), (0.5, 1) and (1, 0).
			float x = i*wideEnd/(maximaCount*2.f);
			if (i == maximaCount*2) {
				ringSplineWide.addPoint(wideEnd, 0.0);
			} else {
				if ((i & 1)==0) {
					ringSplineWide.addPoint(x, 0.3);
				} else {
					ringSplineWide.addPoint(x, 1.0);
				}
			}
		}
		// The wide RadialWave is cached because the emitter and nearestLayersTexture both read it.
		// The narrow one is cached for the bottom face and the outline.
		CachedOperator ringSurfaceCached = wrapSource(new RadialWave(1.f, 1.f, ringSplineWide));
		SplineCurve ringSplineNarrow = new SplineCurve();
		ringSplineNarrow.addPoint(0.95, 1.0);
		ringSplineNarrow.addPoint(1.0, 0.0);
		RadialWave ringSurfaceNarrow = new RadialWave(.9f, .9f, ringSplineNarrow);
		CachedOperator ringSurfaceNarrowCached = wrapSource(ringSurfaceNarrow);
		// The emitter seed is fixed at 4 and the point count is drawn in 1000 to 5999; the emitter
		// uses sideColor.
		addEmitter(4, cube, ringSurfaceCached, sideColor, rng.nextInt(5000)+1000, .4f,.4f);

		// The noise seed is drawn first, then the roughness in [0.1, 0.3).
		NoiseSource farLayerTexture = noise(rng.nextInt(), .1f+rng.nextFloat()*.2f,3);
		// After the seed come the amplitude 0.1 × u × 0.05, in [0, 0.005), and the roughness in
		// [0.1, 0.15), drawn in that order.
		NoiseSource farLayerTexture2 = wave(rng.nextInt(), .3f, .5f, .6f, .1f*rng.nextFloat()*0.05f,.1f+0.05f*rng.nextFloat(), 5);
		NoiseSource farLayerTexture3 = applyTransform(new SwirlSampler(null, 0.f, 2.3f), farLayerTexture2);

		// Before the −0.3 offset the mix is 0.6 × noise + 0.6 × wide ring, weights that add up to
		// 1.2.
		NoiseSource nearestLayersTexture = fadeOut(-.3f,
				overlay(
						scale(.6f, farLayerTexture),
						scale(.6f, ringSurfaceCached)));

		// upperExteriorSurface is not cached, yet the bottom face, the near face and the outline
		// each read it.
		NoiseSource upperExteriorSurface = overlay(nearestLayersTexture, farLayerTexture3);

		cube.bottom.render(combine(ringSurfaceNarrowCached, upperExteriorSurface), farLayerColor);

		cube.near.render(upperExteriorSurface, insideColor);

		// The wave seed is fixed at 4 and dip and right share x = 0.6. Only the roughness, in
		// [0.08, 0.18), is drawn.
		NoiseSource middleTexture = wave(4, .4f, .6f, .6f, .7f, .08f+.1f*rng.nextFloat(), 4);
		// outline = narrow ring × (middleTexture × upperExteriorSurface); it is rendered on the
		// near face and is also the input of nearDots.
		NoiseSource outline = combine(ringSurfaceNarrowCached, combine(middleTexture, upperExteriorSurface));
		cube.near.render(outline, outlineColor);

		RandomSpots nearDots = new RandomSpots(outline, 30, 8, .004f, .01f);
		ShadedSource spotsShaded = new ShadedSource(nearDots, spotsColor);
		cube.near.renderLayer(spotsShaded);

		// blobSize is in [0.2, 0.44). For example, u = 0.5 with wideEnd = 1 gives 0.3.
		float blobSize = rng.nextFloat()*wideEnd*0.2f + 0.2f;
		ConeKernel spikeKernel = new ConeKernel(blobSize, blobSize);
		cube.far.render(spikeKernel, wispsColor);
	}


	public static void buildPreset4(BoxFactory factory) {
		// This builder follows preset1's sequence, but the band filter multiplies the exterior
		// before caching, and the far face gets its own RandomSpots with different counts.
		Box cube = factory.create(1.f, .4f, .6f);

		// Color styles.
		ColorRamp wispsColor = new ColorRamp();
		wispsColor.addStop(1.f, 1.f, 1.f, 0.f, 0.f);
		wispsColor.addStop(0.7f, 0.6f, 0.7f, 1.f, 1.f);

		ColorRamp farLayerColor = new ColorRamp();
		farLayerColor.addStop(0.7f, 0.7f, 0.7f, 0.f, 0.f);
		farLayerColor.addStop(0.7f, 0.7f, 0.7f, 0.4f, 0.1f);
		farLayerColor.addStop(0.9f, 0.9f, 0.9f, 0.8f, 1.f);

		ColorRamp insideColor = new ColorRamp();
		insideColor.addStop(0.7f, 0.7f, 0.75f, 0.f, 0.1f);
		insideColor.addStop(0.8f, 0.8f, 0.85f, 0.4f, 0.4f);
		insideColor.addStop(0.8f, 0.8f, 0.85f, 1.f, 1.f);

		ColorRamp bottomColor = new ColorRamp();
		bottomColor.addStop(0.3f, 0.f, 0.f, 0.f, 0.4f);
		bottomColor.addStop(0.2f, 0.1f, 0.1f, 0.9f, 0.5f);
		bottomColor.addStop(0.7f, 0.2f, 0.2f, 0.7f, 1.f);

		ColorRamp nearLayersColor = new ColorRamp();
		nearLayersColor.addStop(0.1f, 0.f, 0.f, 0.f, 0.f);
		nearLayersColor.addStop(0.9f, 0.f, 0.f, 0.9f, 0.95f);

		ColorRamp nearLayersLandColored = new ColorRamp();
		nearLayersLandColored.addStop(0.1f, 0.f, 0.f, 0.f, 0.f);
		nearLayersLandColored.addStop(0.5f, 1.f, 0.6f, 0.9f, 0.95f);

		ColorRamp farColor = new ColorRamp();
		farColor.addStop(0.9f, 0.8f, 0.7f, 0.f, 0.f);
		farColor.addStop(0.9f, 0.9f, 0.9f, 0.9f, 0.95f);

		CurveParams ringCurveParams = new CurveParams();
		// The gain is 0, while linear and quadratic are 4 and −3. The spline's peaks sit at x =
		// 0.3 and 0.75 rather than evenly spaced.
		ringCurveParams.gain = 0.f;
		ringCurveParams.threshold = 0.f;
		ringCurveParams.linear = 4.f;
		ringCurveParams.quadratic = -3.f;
		SplineCurve ringSpline = new SplineCurve();
		ringSpline.addPoint(0.0, 0.0);
		ringSpline.addPoint(0.3, 1.0);
		ringSpline.addPoint(0.5, 0.0);
		ringSpline.addPoint(0.75, 1.0);
		ringSpline.addPoint(1.0, 0.0);
		RingTexture ringTexture = new RingTexture(ringCurveParams, ringSpline);

		// Center blob.
		ConeKernel blob = new ConeKernel(.3f, .31f);

		BandFilter farSurfaceOneLayer = new BandFilter(0.f, 0.1f, 10.f, 10.f);

		BandFilter nearestLayersOneLayer = new BandFilter(0.f, 0.f, 0.4f, 0.8f);
		BandFilter innerLayersOneLayer = new BandFilter(0.f, 0.f, 0.7f, 1.2f);

		NoiseSource farLayerTexture = noise(2, .1f,3);
		// Before the −0.1 offset the mix is 0.8 × (band × ring) + 0.3 × farLayerTexture.
		NoiseSource nearestLayersTexture = fadeOut(-.1f,
				overlay(scale(.8f, combine(farSurfaceOneLayer,ringTexture)),
						scale(.3f, farLayerTexture)));

		NoiseSource middleTexture = wave(6, .4f, .5f, .6f, .1f, .01f, 5);
		NoiseSource horizontallyShaped = applyTransform(new SwirlSampler(ringTexture, 0.4f, 0.f), middleTexture);
		NoiseSource exteriorTexture = overlay(nearestLayersTexture,horizontallyShaped );
		// exteriorSurface is multiplied by nearestLayersOneLayer before caching, and the bottom
		// face multiplies the cached result by the same filter again.
		NoiseSource exteriorSurface = combine(nearestLayersOneLayer, exteriorTexture);
		NoiseSource exteriorSurfaceCached = wrapSource(exteriorSurface);

		addLayer(10, cube.right, wispsColor, 1000, .6f, .2f);
		addLayer(42, cube.left, wispsColor, 400, .4f, .2f);
		addEmitter(43, cube, exteriorSurfaceCached, wispsColor,
				1000,
				.5f, .3f);
		cube.bottom.render(combine(nearestLayersOneLayer, exteriorSurfaceCached), farLayerColor);

		// The left side of blend is innerLayersOneLayer × cached surface. The right side is
		// horizontallyShaped + 0.2 × noise + 0.4 × innerLayersOneLayer.
		NoiseSource undersideTexture = blend(combine(innerLayersOneLayer, exteriorSurfaceCached),
				overlay(horizontallyShaped,
						overlay(scale(.2f,farLayerTexture),
								scale(.4f,innerLayersOneLayer)
						)));
		cube.near.render(undersideTexture, insideColor);

		NoiseSource innerTextureA = wave(4, .2f, .6f, .8f, .4f, .2f, 5);
		// The squared texture is swirled with ringTexture, then masked by nearestLayersOneLayer
		// before caching. Both dot layers read the cached result.
		CachedOperator nearInsideTexture = wrapSource(combine(nearestLayersOneLayer,
				applyTransform(new SwirlSampler(ringTexture, 0.f,1.5f),
						fadeOut(.1f,
								overlay(scale(.6f,
										power(2,exteriorSurfaceCached)),
										innerTextureA
								)))));
		cube.near.render(nearInsideTexture, bottomColor);
		// Both RandomSpots read the same cached texture with different counts and values. The far
		// face gets farDots, not nearDots as in the other presets.
		RandomSpots nearDots = new RandomSpots(nearInsideTexture, 20, 12, .015f, .01f);
		RandomSpots farDots = new RandomSpots(nearInsideTexture, 30, 66, .015f, .03f);
		ShadedSource spotsOnSurfaceShaded = new ShadedSource(nearDots, nearLayersColor);
		cube.near.renderLayer(spotsOnSurfaceShaded);
		ShadedSource spotsOnFarLayerShaded = new ShadedSource(farDots, nearLayersLandColored);
		cube.far.renderLayer(spotsOnFarLayerShaded);
		cube.far.render(blob, farColor);
	}

	public static void buildPreset5(BoxFactory factory) {
		// This builder follows the preset1 layout, with a two-peak RingTexture and the cached
		// exterior masked by nearestLayersOneLayer before use.
		Box cube = factory.create(1.f, .4f, .6f);

		// Color styles.
		ColorRamp wispsColor = new ColorRamp();
		wispsColor.addStop(1.f, 1.f, 1.f, 0.f, 0.f);
		wispsColor.addStop(0.7f, 0.8f, 0.7f, 1.f, 1.f);

		ColorRamp farLayerColor = new ColorRamp();
		farLayerColor.addStop(0.7f, 0.7f, 0.7f, 0.f, 0.f);
		farLayerColor.addStop(0.7f, 0.7f, 0.7f, 0.4f, 0.1f);
		farLayerColor.addStop(0.9f, 0.9f, 0.9f, 0.8f, 1.f);

		ColorRamp bottomColor = new ColorRamp();
		bottomColor.addStop(0.7f, 0.7f, 0.9f, 0.0f, 0.1f);
		bottomColor.addStop(0.8f, 0.7f, 0.9f, 0.4f, 0.4f);
		bottomColor.addStop(0.7f, 0.7f, 0.9f, 1.f, 1.f);

		ColorRamp nearInsideYellowColor = new ColorRamp();
		nearInsideYellowColor.addStop(0.3f, 0.f, 0.f, 0.f, 0.4f);
		nearInsideYellowColor.addStop(0.2f, 0.15f, 0.15f, 0.9f, 0.5f);
		nearInsideYellowColor.addStop(0.7f, 0.2f, 0.2f, 0.9f, 1.f);

		ColorRamp nearInsideOrangeWhiteColor = new ColorRamp();
		nearInsideOrangeWhiteColor.addStop(0.1f, 0.f, 0.f, 0.f, 0.f);
		nearInsideOrangeWhiteColor.addStop(0.7f, 0.2f, 0.2f, 0.4f, 0.6f);

		ColorRamp nearOutsideRingWhiteColor = new ColorRamp();
		nearOutsideRingWhiteColor.addStop(0.1f, 0.f, 0.f, 0.f, 0.f);
		nearOutsideRingWhiteColor.addStop(0.7f, 0.2f, 0.2f, 0.4f, 0.4f);
		nearOutsideRingWhiteColor.addStop(1.f, 1.f, 1.f, 0.9f, 0.95f);

		ColorRamp nearInsideRingColor = new ColorRamp();
		nearInsideRingColor.addStop(0.9f, 0.8f, 0.7f, 0.f, 0.f);
		nearInsideRingColor.addStop(0.9f, 0.9f, 0.9f, 0.9f, 0.9f);

		CurveParams ringCurveParams = new CurveParams();
		// The gain is 2π with linear 4 and quadratic −3. The spline peaks sit at x = 0.25 and
		// 0.75, with zeros at 0, 0.5 and 1.
		ringCurveParams.gain = 2.f*(float)Math.PI;
		ringCurveParams.threshold = 0.f;
		ringCurveParams.linear = 4.f;
		ringCurveParams.quadratic = -3.f;
		SplineCurve ringSpline = new SplineCurve();
		ringSpline.addPoint(0.f, 0f);
		ringSpline.addPoint(.25f, 1f);
		ringSpline.addPoint(.5f, 0);
		ringSpline.addPoint(.75f, 1f);
		ringSpline.addPoint(1f, 0f);
		RingTexture ringTexture = new RingTexture(ringCurveParams, ringSpline);

		ConeKernel spikeKernel = new ConeKernel(.3f, .31f);

		BandFilter farSurfaceOneLayer = new BandFilter(0.f, 0.05f, 10.f, 10.f);

		BandFilter nearestLayersOneLayer = new BandFilter(0.f, 0.f, 0.5f, 0.8f);
		BandFilter innerLayersOneLayer = new BandFilter(0.f, 0.f, 0.6f, 1.2f);

		NoiseSource farLayerTexture = noise(2, .1f,3);
		NoiseSource nearestLayersTexture = fadeOut(-.1f,
				overlay(scale(.8f, combine(farSurfaceOneLayer,ringTexture)),
						scale(.3f, farLayerTexture)));

		NoiseSource middleTexture = wave(6, .4f, .5f, .6f, .1f, .01f, 5);
		// Here exteriorTexture is only the swirled wave; the ring-and-noise mix is added to it in
		// the next statement.
		NoiseSource exteriorTexture = applyTransform(new SwirlSampler(ringTexture, 0.4f, 0f), middleTexture);
		NoiseSource nearExteriorSurface = combine(nearestLayersOneLayer,
				overlay(nearestLayersTexture, exteriorTexture));
		// Shared by the emitter, the bottom face, the underside and the squared inner texture.
		CachedOperator surfaceShapedCached = wrapSource(nearExteriorSurface);

		addLayer(10, cube.right, wispsColor, 600, .6f, .2f);
		addLayer(42, cube.left, wispsColor, 400, .4f, .2f);
		addEmitter(43, cube, surfaceShapedCached, wispsColor, 3000, .5f, .3f);
		cube.bottom.render(combine(nearestLayersOneLayer, surfaceShapedCached), farLayerColor);

		NoiseSource underSurfaceTexture = combine(innerLayersOneLayer,surfaceShapedCached);
		// The right side of blend is exteriorTexture + 0.2 × noise + 0.4 × innerLayersOneLayer,
		// and the left side is innerLayersOneLayer × cached surface.
		NoiseSource undersideTexture = blend(underSurfaceTexture,
				overlay(exteriorTexture,
						overlay(
								scale(.2f, farLayerTexture),
								scale(.4f, innerLayersOneLayer))));
		cube.near.render(undersideTexture, bottomColor);

		NoiseSource innerTextureA = wave(4, .2f, .6f, .8f, .4f, .2f, 5);
		NoiseSource innerShapeA = applyTransform(new SwirlSampler(ringTexture, 0.2f, 0.f), innerTextureA);
		// The inner texture is multiplied by nearestLayersOneLayer before caching, so the near
		// render and nearDots both read the masked result.
		CachedOperator nearInsideTexture = wrapSource(combine(nearestLayersOneLayer,
				fadeOut(.1f,
						overlay(scale(.6f,
								power(2,surfaceShapedCached)),
								innerShapeA
						))));
		cube.near.render(nearInsideTexture, nearInsideYellowColor);
		RandomSpots nearDots = new RandomSpots(nearInsideTexture, 20, 7, .015f, .01f);
		ShadedSource spotsOnSurfaceShaded = new ShadedSource(nearDots, nearInsideOrangeWhiteColor);
		cube.near.renderLayer(spotsOnSurfaceShaded);

		ShadedSource spotsOnFarLayerShaded = new ShadedSource(nearDots, nearOutsideRingWhiteColor);
		cube.far.renderLayer(spotsOnFarLayerShaded);

		cube.far.render(spikeKernel, nearInsideRingColor);
	}

	public static void buildPreset6(BoxFactory factory) {
		// Three RadialWaves are cached: the main ring for the emitter and the exterior mix, the
		// low ring for the blend, and the thin ring as a factor on the bottom and near faces.
		Box cube = factory.create(-1.f, .4f, .6f);

		ColorRamp wispsColor = new ColorRamp();
		wispsColor.addStop(1.f, 0.8f, 0.6f, 0.f, 0.2f);
		wispsColor.addStop(0.9f, 0.9f, 1.f, 1.f, 0.8f);

		ColorRamp farLayerColor = new ColorRamp();
		farLayerColor.addStop(1.f, 0.8f, 0.75f, 0.f, 0.1f);
		farLayerColor.addStop(1.f, 0.9f, 0.9f, 0.8f, 1.f);

		ColorRamp bottomColor = new ColorRamp();
		bottomColor.addStop(0.9f, 0.5f, 0.5f, 0.f, 0.f);
		bottomColor.addStop(0.9f, 0.5f, 0.5f, 0.4f, 0.3f);
		bottomColor.addStop(0.9f, 0.3f, 0.5f, 0.9f, 1.f);

		ColorRamp insideLayersColor = new ColorRamp();
		insideLayersColor.addStop(1.f, 1.f, 1.f, 0.f, 0.f);
		insideLayersColor.addStop(1.f, 1.f, 1.f, 1.f, 1.f); // white

		ColorRamp outlineColor = new ColorRamp();
		outlineColor.addStop(0.8f, 0.8f, 0.8f, 0.f, 0.1f);
		outlineColor.addStop(0.8f, 0.8f, 0.8f, 1.f, 0.6f);

		ColorRamp farLayersColor = new ColorRamp();
		farLayersColor.addStop(0.f, 0.f, 0.5f, 0.f, 0.f);
		farLayersColor.addStop(1.f, 0.5f, 1.f, 0.4f, 0.8f);

		addLayer(2, cube.right, insideLayersColor, 300,.6f, .2f);
		addLayer(5, cube.left, insideLayersColor, 3000, .4f, .2f);

		SplineCurve ringSpline = new SplineCurve();
		// The spline has peaks of 1.0 at x = 0.3 and 0.6 between lower values near 0.25 to 0.3,
		// and it ends at (1.0, 0.0).
		ringSpline.addPoint(0.1, 0.3);
		ringSpline.addPoint(0.25, 0.25);
		ringSpline.addPoint(0.3, 1.0);
		ringSpline.addPoint(0.35, 0.25);
		ringSpline.addPoint(0.45, .3f);
		ringSpline.addPoint(0.6, 1.0);
		ringSpline.addPoint(0.7, 0.3);
		ringSpline.addPoint(1.0, 0.0);

		SplineCurve ringSplineLow = new SplineCurve();
		ringSplineLow.addPoint(.4f, .3f);
		ringSplineLow.addPoint(1.0, 0.0);

		CachedOperator ringSurfaceCached = wrapSource(new RadialWave(1.f, 1.f, ringSpline));
		CachedOperator ringSurfaceLowCached = wrapSource(new RadialWave(1.f, 1.f, ringSplineLow));

		SplineCurve ringSpline2 = new SplineCurve();
		// Both points share x = 0.95, with y 1.0 then 0.0.
		ringSpline2.addPoint(0.95, 1.0);
		ringSpline2.addPoint(0.95, 0.0);

		RadialWave ringSurface2 = new RadialWave(.9f, .9f, ringSpline2);
		CachedOperator ringSurface2Cached = wrapSource(ringSurface2);

		addEmitter(4, cube, ringSurfaceCached, insideLayersColor, 3000, .4f, .4f);

		NoiseSource farLayerTexture = noise(3, .2f, 3);
		NoiseSource farLayerTexture2 = wave(2, .3f, .5f, .6f, .1f, 0.1f, 5);
		NoiseSource farLayerTexture3 = applyTransform(new SwirlSampler(null, 0.f, 2.3f), farLayerTexture2);

		// exteriorTexture1 = offset −0.3 of (0.6 × noise + 0.6 × ring), plus the swirled wave. The
		// bottom face and innerMiddleReduced both read it without a cache.
		NoiseSource exteriorTexture1 = overlay(fadeOut(-.3f,
				overlay(
						scale(.6f, farLayerTexture),
						scale(.6f, ringSurfaceCached))),
				farLayerTexture3);
		cube.bottom.render(combine(ringSurface2Cached, exteriorTexture1), farLayerColor);

		// innerMiddleReduced is read by the near face through the thin ring and by overlay3, which
		// in turn feeds nearDots.
		NoiseSource innerMiddleReduced = blend(ringSurfaceLowCached, exteriorTexture1);
		cube.near.render(combine(ringSurface2Cached, innerMiddleReduced), bottomColor);

		// The wave seed is fixed at 4, and dip and right share x = 0.6.
		NoiseSource interior1 = wave(4, .4f, .6f, .6f, .7f, .1f, 4);
		NoiseSource overlay3 = combine(interior1, innerMiddleReduced);
		cube.near.render(overlay3, outlineColor);

		RandomSpots nearDots = new RandomSpots(overlay3, 30, 8, .004f, .01f);
		ShadedSource spotsOnSurfaceShaded = new ShadedSource(nearDots, farLayersColor);
		cube.near.renderLayer(spotsOnSurfaceShaded);

		// Both values are 0.4, the largest kernel among the builders that pass two values.
		ConeKernel blobKernel = new ConeKernel(.4f, .4f);
		cube.far.render(blobKernel, wispsColor);
	}

	public static void buildPreset7(BoxFactory factory) {
		// Two RingTextures share one spline and one CurveParams object, changed between the two
		// constructions. The exterior layer is cached because three later sources read it.
		Box cube = factory.create(-1.f, .4f, .6f);

		ColorRamp wispsColor = new ColorRamp();
		wispsColor.addStop(1.f, 1.f, 1.f, 0.f, 0.f);
		wispsColor.addStop(0.7f, 0.8f, 0.7f, 1.f, 1.f);

		ColorRamp farLayerColor = new ColorRamp();
		farLayerColor.addStop(0.7f, 0.65f, 0.65f, 0.f, 0.f);
		farLayerColor.addStop(0.7f, 0.65f, 0.65f, 0.4f, 0.1f);
		farLayerColor.addStop(0.9f, 0.8f, 0.8f, 0.9f, 1.f);

		ColorRamp bottomColor = new ColorRamp();
		bottomColor.addStop(0.9f, 0.8f, 0.6f, 0.0f, 0.1f);
		bottomColor.addStop(0.9f, 0.8f, 0.6f, 0.3f, 0.5f);
		bottomColor.addStop(0.9f, 0.8f, 0.6f, 1.f, 1.f);

		ColorRamp nearColor = new ColorRamp();
		nearColor.addStop(0.6f, 0.7f, 0.6f, 0.f, 0.5f);
		nearColor.addStop(0.6f, 0.7f, 0.6f, 0.3f, 0.5f);
		nearColor.addStop(0.6f, 0.7f, 0.6f, 0.6f, 1.f);

		ColorRamp insideLayersColor = new ColorRamp();
		insideLayersColor.addStop(0.1f, 0.f, 0.f, 0.f, 0.f);
		insideLayersColor.addStop(0.5f, 0.5f, 0.27f, 0.4f, 0.7f);

		ColorRamp insideLayersOzone = new ColorRamp();
		insideLayersOzone.addStop(0.1f, 0.f, 0.f, 0.f, 0.f);
		insideLayersOzone.addStop(0.8f, 0.9f, 0.8f, 0.3f, 0.6f);
		insideLayersOzone.addStop(0.8f, 0.9f, 0.8f, 0.6f, 1.f);

		ColorRamp farLayersColor = new ColorRamp();
		farLayersColor.addStop(0.8f, 0.9f, 0.8f, 0.f, 0.f);
		farLayersColor.addStop(0.9f, 0.8f, 0.7f, 0.9f, 0.7f);

		addLayer(3, cube.right, wispsColor, 300, .6f, .2f);
		addLayer(4, cube.left, wispsColor, 3000, .4f, .2f);

		CurveParams ringCurveParams = new CurveParams();
		// The gain is a fixed negative value; after the multiplication below it becomes about
		// −5.7177.
		ringCurveParams.gain = -4.08407f;
		ringCurveParams.threshold = 0.1f;
		ringCurveParams.linear = 0.1f;
		ringCurveParams.quadratic = 1.f;
		// Nine points at steps of 0.125 alternate between 0 and 1, giving four peaks; the second
		// peak is 0.95 instead of 1.
		SplineCurve ringSpline = new SplineCurve();
		ringSpline.addPoint(0.f, 0f);
		ringSpline.addPoint(.125f, 1f);
		ringSpline.addPoint(.25f, 0f);
		ringSpline.addPoint(.375f, 0.95);
		ringSpline.addPoint(.5f, 0f);
		ringSpline.addPoint(.625f, 1f);
		ringSpline.addPoint(.75f, 0f);
		ringSpline.addPoint(.875f, 1f);
		ringSpline.addPoint(1f, 0f);
		RingTexture ringTexture1 = new RingTexture(ringCurveParams, ringSpline);

		// The same params are adjusted for a second ring texture.
		ringCurveParams.gain *= 1.4f;
		ringCurveParams.threshold = 0.1f;
		ringCurveParams.linear = 2.f;
		ringCurveParams.quadratic = 0.f;
		ringCurveParams.phase = -0.f;

		RingTexture ringTexture2 = new RingTexture(ringCurveParams, ringSpline);

		ConeKernel spikeKernel = new ConeKernel(.1f, .1f);
		BandFilter farSurfaceOneLayer = new BandFilter(0.f, 0.05f, 10.f, 10.f);

		BandFilter nearestLayersOneLayer = new BandFilter(0.f, 0.f, 0.5f, 1.f);
		BandFilter innerLayersOneLayer = new BandFilter(0.f, 0.f, 0.6f, 1.2f);

		NoiseSource farLayerTexture = noise(2, .1f,3);

		// The emitter and nearestLayersWithFarLayer both read this product of the band filter and
		// blend(ringTexture1 squared, 0.5 × ringTexture2), which is not cached.
		NoiseSource nearestLayersTexture = combine(farSurfaceOneLayer,
				blend(power(2, ringTexture1), scale(.5f, ringTexture2)));
		addEmitter(43, cube, nearestLayersTexture, wispsColor, 3000, .4f, .3f);
		NoiseSource nearestLayersWithFarLayer = fadeOut(-.2f,
				overlay(scale(.8f, nearestLayersTexture),
						scale(.3f, farLayerTexture)));

		NoiseSource middleTexture = wave(6, .4f, .5f, .6f, .1f, .01f, 5);
		NoiseSource exteriorTexture = applyTransform(new SwirlSampler(ringTexture1, 0.4f, 0f), middleTexture);
		// Cached because the bottom face, the inner layer and the squared inner texture all read it.
		CachedOperator exteriorLayerCached = wrapSource(overlay(nearestLayersWithFarLayer, exteriorTexture));

		cube.bottom.render(combine(nearestLayersOneLayer, exteriorLayerCached), farLayerColor);

		// The left side of blend is innerLayersOneLayer × cached layer. The right side is
		// exteriorTexture + 0.2 × noise + 0.4 × innerLayersOneLayer.
		NoiseSource innerLayer = blend(combine(innerLayersOneLayer, exteriorLayerCached),
				overlay(exteriorTexture,
						overlay(scale(.2f, farLayerTexture),
								scale(.4f, innerLayersOneLayer))));
		cube.near.render(innerLayer, bottomColor);

		NoiseSource innerTextureA = wave(4, .3f,
				.5f, .7f, .4f, .1f, 4);
		NoiseSource innerShapeA = applyTransform(new SwirlSampler(ringTexture1, 0.2f, 0.f), innerTextureA);
		// nearInsideTexture is cached because the near render and nearDots both read it; it
		// squares the cached exterior layer, scales it by 0.6 and adds the swirled wave.
		CachedOperator nearInsideTexture = wrapSource(fadeOut(.1f,
				overlay(scale(.6f,
						power(2,exteriorLayerCached)),
						innerShapeA
				)));
		cube.near.render(nearInsideTexture, nearColor);
		RandomSpots nearDots = new RandomSpots(nearInsideTexture, 30, 7, .01f, .01f);
		ShadedSource spotsOnSurfaceShaded = new ShadedSource(nearDots, insideLayersColor);
		cube.near.renderLayer(spotsOnSurfaceShaded);

		ShadedSource spotsOnFarLayerShaded = new ShadedSource(nearDots, insideLayersOzone);
		cube.far.renderLayer(spotsOnFarLayerShaded);

		cube.far.render(spikeKernel, farLayersColor);
	}

	public static void buildPreset8(BoxFactory factory) {
		// This builder follows preset7's layout with one RingTexture built without a spline, a
		// cubed surface for the emitter, and a squared cached surface inside midlayer2.
		Box cube = factory.create(1.f, .4f, .6f);

		ColorRamp wispsColor = new ColorRamp();
		wispsColor.addStop(1.f, 1.f, 1.f, 0.f, 0.f);
		wispsColor.addStop(1.f, 1.f, 1.f, 1.f, 1.f);

		ColorRamp farLayerColor = new ColorRamp();
		farLayerColor.addStop(1.f, 1.f, 1.f, 0.f, 0.f);
		farLayerColor.addStop(0.3f, 0.7f, 0.7f, 1.f, 1.f);

		ColorRamp bottomColor = new ColorRamp();
		bottomColor.addStop(0.7f, 0.65f, 0.65f, 0.0f, 0.1f);
		bottomColor.addStop(0.7f, 0.65f, 0.65f, 0.4f, 0.3f);
		bottomColor.addStop(0.9f, 0.8f, 0.8f, 0.8f, 1.f);

		ColorRamp nearColor = new ColorRamp();
		nearColor.addStop(0.9f, 0.8f, 0.8f, 0.f, 0.1f);
		nearColor.addStop(0.9f, 0.8f, 0.75f, 0.4f, 0.45f);
		nearColor.addStop(0.9f, 0.8f, 0.75f, 1.f, 1.f);

		ColorRamp insideLayersColor = new ColorRamp();
		insideLayersColor.addStop(1.f, 0.8f, 0.4f, 0.f, 0.5f);
		insideLayersColor.addStop(1.f, 0.8f, 0.4f, 0.3f, 0.5f);
		insideLayersColor.addStop(1.f, 0.8f, 0.4f, 0.4f, 0.9f);

		ColorRamp insideLayersOzone = new ColorRamp();
		insideLayersOzone.addStop(0.1f, 0.f, 0.f, 0.f, 0.f);
		insideLayersOzone.addStop(0.5f, 0.5f, 0.27f, 0.4f, 0.7f);

		ColorRamp farLayersColor = new ColorRamp();
		farLayersColor.addStop(0.1f, 0.f, 0.f, 0.f, 0.f);
		farLayersColor.addStop(0.9f, 0.8f, 0.8f, 0.4f, 0.6f);
		farLayersColor.addStop(0.9f, 0.9f, 0.9f, 0.8f, 1.f);

		ColorRamp farColor = new ColorRamp();
		farColor.addStop(0.9f, 0.9f, 0.8f, 0.f, 0.f);
		farColor.addStop(0.9f, 0.9f, 0.8f, 0.9f, 0.75f);

		addLayer(3, cube.right, wispsColor, 300, .6f, .2f);
		addLayer(4, cube.left, wispsColor, 1000, .4f, .2f);

		CurveParams ringCurveParams = new CurveParams();
		// The gain has the same magnitude as preset7's but a positive sign.
		ringCurveParams.gain = 4.08407f;
		ringCurveParams.threshold = 0.1f;
		ringCurveParams.linear = 0.1f;
		ringCurveParams.quadratic = 1.f;

		RingTexture ringTexture = new RingTexture(ringCurveParams);

		ConeKernel spikeKernel = new ConeKernel(.13f, .13f);

		BandFilter farSurfaceOneLayer = new BandFilter(0.f, 0.05f, 10.f, 10.f);

		BandFilter nearestLayersOneLayer = new BandFilter(0.f, 0.f, 0.5f, 1.f);
		BandFilter innerLayersOneLayer = new BandFilter(0.f, 0.f, 0.6f, 1.2f);

		NoiseSource farLayerTexture = noise(2, .1f,3);
		// Exponent is 3 here.
		NoiseSource nearestLayersTexture = combine(farSurfaceOneLayer,power(3,
				ringTexture));
		addEmitter(43, cube, nearestLayersTexture, farLayerColor, 4000, .4f, .3f);
		// Before the −0.2 offset the mix is 0.8 × cubed surface + 0.3 × noise.
		NoiseSource nearestLayersWithFarLayer = fadeOut(-.2f,
				overlay(scale(.8f, nearestLayersTexture),
						scale(.3f, farLayerTexture)));

		NoiseSource middleTexture = wave(6, .4f, .5f, .6f, .1f, .01f, 5);
		NoiseSource exteriorTexture = applyTransform(new SwirlSampler(ringTexture, 0.4f, 0.f), middleTexture);
		NoiseSource nearExteriorSurface = overlay(nearestLayersWithFarLayer, exteriorTexture);
		// Shared by the bottom face, middleTextureC1 and midlayer2, which squares it.
		CachedOperator nearExteriorSurfaceShapedCached = wrapSource(nearExteriorSurface);
		cube.bottom.render(combine(nearestLayersOneLayer, nearExteriorSurfaceShapedCached),
				bottomColor);

		// Here innerLayersOneLayer is scaled by 0.3 on the right side of blend, against 0.4 in the
		// presets before it.
		NoiseSource middleTextureC1 = blend(combine(innerLayersOneLayer, nearExteriorSurfaceShapedCached),
				overlay(exteriorTexture,
						overlay(scale(.2f,farLayerTexture),
								scale(.3f,innerLayersOneLayer))));
		cube.near.render(middleTextureC1, nearColor);

		NoiseSource middleTexture2 = wave(4, .3f, .5f, .7f, .4f, .1f, 4);
		NoiseSource middleTextureB = applyTransform(new SwirlSampler(ringTexture, 0.2f, 0.f), middleTexture2);
		CachedOperator midlayer2 = wrapSource(
				fadeOut(.1f,
						overlay(scale(.6f,
								power(2,nearExteriorSurfaceShapedCached)),
								middleTextureB
						)));
		cube.near.render(midlayer2, insideLayersColor);

		// The same RandomSpots instance is shaded with insideLayersOzone on the near face and
		// farLayersColor on the far face.
		RandomSpots nearDots = new RandomSpots(midlayer2, 30, 7, .012f, .005f);
		ShadedSource spotsOnSurfaceShaded = new ShadedSource(nearDots, insideLayersOzone);
		cube.near.renderLayer(spotsOnSurfaceShaded);

		ShadedSource spotsOnFarLayerShaded = new ShadedSource(nearDots, farLayersColor);
		cube.far.renderLayer(spotsOnFarLayerShaded);
		cube.far.render(spikeKernel, farColor);
	}

	public static void buildPreset9(BoxFactory factory) {
		// One RotationSampler turns the far face's blob. The ring surface is squared for the
		// emitter and for the exterior mix.
		Box cube = factory.create(1.f, .4f, .6f);

		ColorRamp wispsColor = new ColorRamp();
		wispsColor.addStop(1.f, 1.f, 1.f, 0.f, 0.f);
		wispsColor.addStop(1.f, 1.f, 1.f, 1.f, 1.f);

		ColorRamp farLayerColor = new ColorRamp();
		farLayerColor.addStop(1.f, 1.f, 1.f, 0.f, 0.f);
		farLayerColor.addStop(1.f, 1.f, 1.f, 1.f, 1.f);

		ColorRamp bottomColor = new ColorRamp();
		bottomColor.addStop(0.7f, 0.65f, 0.65f, 0.0f, 0.1f);
		bottomColor.addStop(0.7f, 0.65f, 0.65f, 0.3f, 0.1f);
		bottomColor.addStop(0.7f, 0.65f, 0.65f, 0.45f, 0.2f);
		bottomColor.addStop(0.9f, 0.8f, 0.8f, 0.7f, 0.9f);

		ColorRamp nearColor = new ColorRamp();
		nearColor.addStop(0.9f, 0.8f, 0.8f, 0.f, 0.1f);
		nearColor.addStop(0.9f, 0.8f, 0.75f, 0.3f, 0.4f);
		nearColor.addStop(0.9f, 0.8f, 0.75f, 0.9f, 1.f);

		ColorRamp insideLayersGreenRim = new ColorRamp();
		insideLayersGreenRim.addStop(0.5f, 0.f, 0.f, 0.f, 0.5f);
		insideLayersGreenRim.addStop(0.5f, 0.f, 0.f, 0.3f, 0.5f);
		insideLayersGreenRim.addStop(0.1f, 0.f, 0.f, 0.8f, 0.8f);

		ColorRamp insideLayersOzone = new ColorRamp();
		insideLayersOzone.addStop(0.1f, 0.f, 0.f, 0.f, 0.f);
		insideLayersOzone.addStop(0.5f, 0.25f, 0.27f, 0.5f, 0.7f);

		ColorRamp farLayersColor = new ColorRamp();
		farLayersColor.addStop(0.1f, 0.f, 0.f, 0.f, 0.f);
		farLayersColor.addStop(0.5f, 0.25f, 0.27f, 0.4f, 0.6f);
		farLayersColor.addStop(0.9f, 0.8f, 0.8f, 0.8f, 0.9f);

		ColorRamp farColor = new ColorRamp();
		farColor.addStop(0.9f, 0.85f, 0.8f, 0.f, 0.f);
		farColor.addStop(0.9f, 0.9f, 0.9f, 0.9f, 0.8f);

		addLayer(3, cube.right, farLayerColor, 300, .6f, .2f);
		addLayer(4, cube.left, farLayerColor, 1000, .4f, .2f);
		CurveParams ringCurveParams = new CurveParams();
		ringCurveParams.gain = 2.f*(float)Math.PI;
		// The threshold is 0.5 with linear 0 and quadratic 2, and the RingTexture is built without
		// a spline.
		ringCurveParams.threshold = .5f;
		ringCurveParams.linear = 0.f;
		ringCurveParams.quadratic = 2.f;

		RingTexture ringTexture = new RingTexture(ringCurveParams);
		// The same RotationSampler instance is passed to both applyTransform calls below.
		RotationSampler rotation = new RotationSampler(-0.4f);

		ConeKernel beam = new ConeKernel(.4f, .05f);
		ConeKernel blob = new ConeKernel(.3f, .17f);

		// The rotated beam is built but never used.
		applyTransform(rotation, beam);
		NoiseSource blobRotated = applyTransform(rotation, blob);

		// Unlike the other far-surface filters, the first value here is 0.1 rather than 0.
		BandFilter farSurfaceOneLayer = new BandFilter(0.1f, 0.5f, 10.f, 10.f);

		BandFilter nearestLayersOneLayer = new BandFilter(0.f, 0.f, 0.5f, 1.f);
		BandFilter innerLayersOneLayer = new BandFilter(0.f, 0.f, 0.9f, 1.2f);

		NoiseSource farLayerTexture = noise(2, .1f,3);

		// The emitter and nearestLayersWithFarLayer both read this product of the band filter and
		// the squared ring; it is not cached.
		NoiseSource surfaceTexture = combine(farSurfaceOneLayer,power(2,ringTexture));
		addEmitter(43, cube, surfaceTexture, wispsColor, 3000, .4f, .3f);
		NoiseSource nearestLayersWithFarLayer = fadeOut(-.2f,
				overlay(scale(.8f, surfaceTexture),
						scale(.3f, farLayerTexture)));

		NoiseSource middleTexture = wave(4, .4f, .5f, .6f, .1f, .01f, 5);
		NoiseSource exteriorTexture = applyTransform(new SwirlSampler(ringTexture, 0.4f, 0.f), middleTexture);
		NoiseSource exteriorSurface = overlay(nearestLayersWithFarLayer, exteriorTexture);
		// Shared by the bottom face, the underside and underTexture3, which squares it.
		CachedOperator exteriorSurfaceCached = wrapSource(exteriorSurface);

		cube.bottom.render(combine(nearestLayersOneLayer, exteriorSurfaceCached), bottomColor);

		// The left side of blend is innerLayersOneLayer × cached surface. The right side is
		// exteriorTexture + 0.2 × noise + 0.3 × innerLayersOneLayer.
		NoiseSource undersideTexture = blend(combine(innerLayersOneLayer, exteriorSurfaceCached),
				overlay(exteriorTexture,
						overlay(
								scale(0.2f,farLayerTexture),
								scale(0.3f,innerLayersOneLayer))));

		cube.near.render(undersideTexture, nearColor);

		NoiseSource bridgeMiddleTexture2 = wave(4, .3f, .5f, .7f, .4f, .1f, 4);
		NoiseSource bridgeShapeA = applyTransform(new SwirlSampler(ringTexture, 0.2f, 0.f),
				bridgeMiddleTexture2);
		CachedOperator underTexture3 = wrapSource(
				fadeOut(.1f,
						overlay(scale(.6f,
								power(2,exteriorSurfaceCached)),
								bridgeShapeA
						)));
		cube.near.render(underTexture3, insideLayersGreenRim);
		RandomSpots nearDots = new RandomSpots(underTexture3, 30, 7, .006f, .01f);
		ShadedSource spotsOnSurfaceShaded = new ShadedSource(nearDots, insideLayersOzone);
		cube.near.renderLayer(spotsOnSurfaceShaded);

		ShadedSource spotsOnFarLayerShaded = new ShadedSource(nearDots, farLayersColor);
		cube.far.renderLayer(spotsOnFarLayerShaded);

		// The far face gets the rotated blob after the far spots layer.
		cube.far.render(blobRotated, farColor);
	}

	public static void buildPreset10(BoxFactory factory) {
		// Two cached RadialWaves drive the scene: the first feeds the emitter and the exterior
		// mix, and the second multiplies the result that the bottom and near faces share.
		Box cube = factory.create(-1.f, .4f, .6f);

		ColorRamp wispsColor = new ColorRamp();
		wispsColor.addStop(1.f, 0.8f, 0.6f, 0.f, 0.2f);
		wispsColor.addStop(0.9f, 0.9f, 1.f, 1.f, 0.9f);

		ColorRamp farLayerColor = new ColorRamp();
		farLayerColor.addStop(1.f, 0.8f, 0.75f, 0.f, 0.1f);
		farLayerColor.addStop(1.f, 0.8f, 0.75f, 0.32f, 0.2f);
		farLayerColor.addStop(1.f, 0.9f, 0.9f, 0.8f, 1.f);

		ColorRamp bottomColor = new ColorRamp();
		bottomColor.addStop(1.f, 0.8f, 0.8f, 0.f, 0.1f);
		bottomColor.addStop(0.7f, 0.7f, 1.f, 0.3f, 0.4f);
		bottomColor.addStop(0.7f, 0.7f, 1.f, 0.9f, 1.f);

		ColorRamp nearColor = new ColorRamp();
		nearColor.addStop(1.f, 1.f, 1.f, 0.f, 0.f);
		nearColor.addStop(0.6f, 0.6f, 1.f, 1.f, 1.f);

		ColorRamp insideLayersColor = new ColorRamp();
		insideLayersColor.addStop(1.f, 1.f, 1.f, 0.f, 0.f);
		insideLayersColor.addStop(1.f, 1.f, 1.f, 1.f, 1.f); // white

		ColorRamp insideLayersOzone = new ColorRamp();
		insideLayersOzone.addStop(0.6f, 0.6f, 1.f, 0.f, 0.1f);
		insideLayersOzone.addStop(0.6f, 0.6f, 1.f, 0.6f, 0.2f);
		insideLayersOzone.addStop(0.6f, 0.6f, 1.f, 1.f, 0.6f);

		ColorRamp farLayersColor = new ColorRamp();
		farLayersColor.addStop(0.f, 0.f, 0.5f, 0.f, 0.f);
		farLayersColor.addStop(1.f, 1.f, 1.f, 0.5f, 0.8f);

		addLayer(3, cube.right, insideLayersColor, 300,.6f, .2f);
		addLayer(4, cube.left, insideLayersColor, 1000, .4f, .2f);

		SplineCurve ringSpline = new SplineCurve();
		ringSpline.addPoint(0.2, 0.3);
		ringSpline.addPoint(0.4, 0.2);
		ringSpline.addPoint(0.5, .3f);
		ringSpline.addPoint(0.6, 1.0);
		ringSpline.addPoint(1.0, 0.0);

		// The cache here is kept for the emitter and exteriorTexture1, which both read the ring.
		CachedOperator ringSurface = wrapSource(new RadialWave(.6f, .8f, ringSpline));

		SplineCurve ringSpline2 = new SplineCurve();
		ringSpline2.addPoint(0.95, 1.0);
		ringSpline2.addPoint(0.95, 0.0);

		CachedOperator ringSurface2 = wrapSource(new RadialWave(.7f, .9f, ringSpline2));

		addEmitter(4, cube, ringSurface, nearColor, 3000, .4f, .4f);

		// The noise here uses strata 4, against 3 in most other builders.
		NoiseSource farLayerTexture = noise(3, .1f, 4);
		NoiseSource farLayerTexture2 = wave(2, .4f, .5f, .6f, .2f, 0.1f, 5);
		NoiseSource farLayerTexture3 = applyTransform(new SwirlSampler(null, 0.f, 2.3f), farLayerTexture2);

		NoiseSource exteriorTexture1 = fadeOut(-.3f,
				overlay(
						scale(.6f, farLayerTexture),
						scale(.6f, ringSurface)));

		// innerMiddleReduced = thin ring × (exteriorTexture1 + swirled wave). The bottom face, the
		// near face and overlay3 all read it without a cache.
		NoiseSource innerMiddleReduced = combine(ringSurface2, overlay(exteriorTexture1, farLayerTexture3));
		cube.bottom.render(innerMiddleReduced, farLayerColor);
		cube.near.render(innerMiddleReduced, bottomColor);

		// overlay3 multiplies a fixed-seed wave by innerMiddleReduced. It is rendered on the near
		// face and is also the input of nearDots.
		NoiseSource overlay3 = combine(wave(5, .4f, .6f, .6f, .7f, .01f, 4), innerMiddleReduced);
		cube.near.render(overlay3, insideLayersOzone);

		RandomSpots nearDots = new RandomSpots(overlay3, 30, 8, .004f, .01f);
		ShadedSource spotsOnSurfaceShaded = new ShadedSource(nearDots, farLayersColor);
		cube.near.renderLayer(spotsOnSurfaceShaded);

		ConeKernel blob = new ConeKernel(.15f, .15f);
		cube.far.render(blob, wispsColor);
	}

	public static void buildPreset11(BoxFactory factory) {
		// A single cached RadialWave feeds both emitter calls and the exterior mix. The bottom and
		// near faces share exteriorTexture2, and overlay3 feeds the only spots layer.
		Box cube = factory.create(-1.f, .4f, .6f);

		ColorRamp wispsColor = new ColorRamp();
		wispsColor.addStop(1.f, 0.8f, 0.6f, 0.f, 0.2f);
		wispsColor.addStop(1.f, 1.f, 1.f, 0.9f, 0.8f);

		ColorRamp farLayerColor = new ColorRamp();
		farLayerColor.addStop(1.f, 0.8f, 0.75f, 0.f, 0.0f);
		farLayerColor.addStop(1.f, 0.8f, 0.75f, 0.4f, 0.2f);
		farLayerColor.addStop(1.f, 0.9f, 0.9f, 0.9f, 1.f);

		ColorRamp bottomColor = new ColorRamp();
		bottomColor.addStop(1.f, 0.8f, 0.6f, 0.f, 0.1f);
		bottomColor.addStop(1.f, 0.7f, 0.5f, 0.3f, 0.2f);
		bottomColor.addStop(1.f, 0.7f, 0.5f, 0.8f, 1.f);

		ColorRamp nearColor = new ColorRamp();
		nearColor.addStop(1.f, 1.f, 1.f, 0.f, 0.f);
		nearColor.addStop(1.f, 1.f, 1.f, 1.f, 1.f);

		ColorRamp insideLayersColor = new ColorRamp();
		insideLayersColor.addStop(1.f, 0.f, 0.f, 0.0f, 0.0f);
		insideLayersColor.addStop(1.f, 1.f, 1.f, 0.9f, 0.4f);

		ColorRamp insideLayersOzone = new ColorRamp();
		insideLayersOzone.addStop(1.f, 0.f, 0.f, 0.f, 0.f);
		insideLayersOzone.addStop(1.f, 1.f, 1.f, 0.6f, 0.8f);

		addLayer(3, cube.right, nearColor, 300,.6f, .2f);
		addLayer(4, cube.left, nearColor, 1000, .4f, .2f);

		SplineCurve ringSpline = new SplineCurve();
		// The spline stays low, between 0.1 and 0.3, up to x = 0.5, peaks at (0.75, 1.0) and ends
		// at (1.0, 0.0).
		ringSpline.addPoint(0.1, 0.15);
		ringSpline.addPoint(0.2, 0.15);
		ringSpline.addPoint(0.4, 0.1);
		ringSpline.addPoint(0.5, .3f);
		ringSpline.addPoint(0.75, 1.0);
		ringSpline.addPoint(1.0, 0.0);

		CachedOperator ringSurface = wrapSource(new RadialWave(.8f, .8f, ringSpline));

		// nearColor here serves both the side layers and the emitter.
		addEmitter(3, cube, ringSurface, nearColor, 2000, .4f, .4f);

		NoiseSource farLayerTexture = noise(3, .1f, 4);
		NoiseSource farLayerTexture2 = wave(2, .4f, .5f, .6f, .2f, 0.1f, 5);
		NoiseSource farLayerTexture3 = applyTransform(new SwirlSampler(null, 0.f, 2.3f), farLayerTexture2);

		// Before the −0.4 offset the mix is 0.5 × noise + 0.7 × ring.
		NoiseSource exteriorTexture1 = fadeOut(-.4f,
				overlay(
						scale(.5f, farLayerTexture),
						scale(.7f, ringSurface)));
		NoiseSource exteriorTexture2 = overlay(exteriorTexture1, farLayerTexture3);
		cube.bottom.render(exteriorTexture2, farLayerColor);

		// The same emitter is added a second time.
		addEmitter(3, cube, ringSurface, nearColor, 2000, .4f, .4f);
		cube.near.render(exteriorTexture2, bottomColor);

		// overlay3 multiplies a wave by exteriorTexture2, which the bottom and near faces also
		// read.
		NoiseSource overlay3 = combine(wave(4, .4f, .5f,.6f, .5f, .1f, 4), exteriorTexture2);
		cube.near.render(overlay3, insideLayersColor);

		RandomSpots nearDots = new RandomSpots(overlay3, 15, 7, .006f, .01f);
		ShadedSource spotsOnSurfaceShaded = new ShadedSource(nearDots, insideLayersOzone);
		cube.near.renderLayer(spotsOnSurfaceShaded);

		ConeKernel blob = new ConeKernel(.2f, .2f);
		cube.far.render(blob, wispsColor);
	}

	public static void buildPreset12(BoxFactory factory) {
		// This builder uses four single-hill HillFields instead of ring textures. Their sum is
		// cached as topLayerCached and feeds both mix0 and vsBelow. Two cached wave products then
		// each get a spots layer on the near face.
		Box cube = factory.create(-1.f, .4f, .6f);
		// Color styles.
		ColorRamp wispsColor = new ColorRamp();
		wispsColor.addStop(1.f, 0.f, 0.f, 1.f, 0.f);
		wispsColor.addStop(0.f, 0.f, 1.f, 1.f, 1.f);

		ColorRamp farColor = new ColorRamp();
		farColor.addStop(1.f, 1.f, 1.f, 0.f, 0.f);
		farColor.addStop(1.f, 1.f, 1.f, 1.f, 1.f);

		ColorRamp insideColor = new ColorRamp();
		insideColor.addStop(1.f, 1.f, 1.f, 0.f, 0.f);
		insideColor.addStop(1.f, 1.f, 1.f, 1.f, 1.f);

		ColorRamp bottomColor = new ColorRamp();
		bottomColor.addStop(0.3f, 0.7f, 0.3f, 0.f, 0.1f);
		bottomColor.addStop(0.3f, 0.7f, 0.3f, 0.6f, 1.f);

		ColorRamp nearColor = new ColorRamp();
		nearColor.addStop(0.9f, 0.9f, 0.9f, 0.0f, .03f);
		nearColor.addStop(0.9f, 0.9f, 0.9f, 0.3f, .1f);
		nearColor.addStop(0.9f, 0.9f, 0.9f, 0.8f, .6f);

		ColorRamp nearLayersColor = new ColorRamp();
		nearLayersColor.addStop(0.9f, 0.8f, 0.8f, 0.f, 0.1f);
		nearLayersColor.addStop(0.9f, 0.8f, 0.8f, .05f, .1f);
		nearLayersColor.addStop(0.9f, 0.7f, 0.8f, .6f, .7f);

		ColorRamp farColor2 = new ColorRamp();
		farColor2.addStop(0.7f, 0.7f, 0.9f, 0.f, 0.1f);
		farColor2.addStop(0.7f, 0.7f, 0.9f, .7f, 1.f);

		ColorRamp farLayerColor = new ColorRamp();
		farLayerColor.addStop(0.6f, 0.9f, 0.6f, 0.1f, 0.1f);
		farLayerColor.addStop(0.6f, 0.9f, 0.6f, .7f, 1.f);

		ColorRamp insideColor2 = new ColorRamp();
		insideColor2.addStop(0.1f, 0.f, 0.f, 0.f, 0.1f);
		insideColor2.addStop(0.5f, 0.5f, 0.8f, .3f, .1f);
		insideColor2.addStop(1.f, 1.f, 1.f, 0.8f, 0.8f);

		ColorRamp insideColor2b = new ColorRamp();
		insideColor2b.addStop(0.1f, 0.f, 0.f, 0.f, 0.1f);
		insideColor2b.addStop(0.4f, 0.2f, 0.1f, .4f, .2f);
		insideColor2b.addStop(0.8f, 0.2f, 0.1f, .3f, .4f);
		insideColor2b.addStop(0.8f, 0.2f, 0.1f, .3f, .8f);

		ColorRamp insideColor3 = new ColorRamp();
		insideColor3.addStop(0.1f, 0.f, 0.f, 0.f, 0.1f);
		insideColor3.addStop(0.5f, 0.5f, 0.8f, .5f, .1f);
		insideColor3.addStop(1.f, 1.f, 1.f, 0.5f, 0.7f);

		ColorRamp farColor3 = new ColorRamp();
		farColor3.addStop(0.1f, 0.f, 0.f, 0.f, 0.1f);
		farColor3.addStop(0.3f, 0.1f, 0.f, .2f, .1f);
		farColor3.addStop(0.5f, 0.3f, 0.f, .2f, .3f);
		farColor3.addStop(1.f, 1.f, 1.f, .5f, 1.f);

		ColorRamp brightColor = new ColorRamp();
		brightColor.addStop(0.9f, 0.9f, 0.8f, 0.f, 0.1f);
		brightColor.addStop(0.9f, 0.9f, 0.8f, 0.9f, 0.9f);

		ColorRamp brightColor2 = new ColorRamp();
		brightColor2.addStop(0.95f, 0.9f, 0.85f, 0.f, 0.03f);
		brightColor2.addStop(0.95f, 0.9f, 0.85f, 1.f, 0.8f);

		addLayer(3,
				cube.right, insideColor, 300, .6f, .2f);
		addLayer(4,
				cube.left, insideColor, 1000, .4f, .2f);

		// These kernels use the four-value ConeKernel constructor, unlike the two-value form
		// elsewhere. Both are drawn on the far face last.
		ConeKernel cap1 = new ConeKernel(0.45f, 0.67f, 0.22f, 0.22f);
		ConeKernel cap2 = new ConeKernel(0.59f, 0.4f, 0.15f, 0.15f);

		HillField hill11 = new HillField();
		HillField hill12 = new HillField();
		HillField hill13 = new HillField();
		HillField hill14 = new HillField();

		// Each HillField holds one hill; the four are summed below rather than placed in one
		// field.
		hill11.addHill(0.7f, 0.35f, 0.6f, 35.f);
		hill12.addHill(0.4f, .3f, 0.5f, 30.f);
		hill13.addHill(0.35f, 0.6f, 0.5f, 40.f);
		hill14.addHill(0.5f, 0.9f, 0.5f, 15.f);

		BandFilter nearFilter = new BandFilter(0.f, 0.0f, 0.9f, 1.f);
		// The sum of the four hills is scaled by 0.9 and then offset by −0.45.
		CachedOperator topLayerCached = wrapSource(fadeOut(-.45f,
				scale(.9f, overlay(overlay(hill11, hill12), overlay(hill13, hill14)))));

		// mix0 = nearFilter × (offset −0.3 of 0.6 × noise + 0.8 × topLayerCached). The noise uses
		// roughness 0.04 and strata 2.
		NoiseSource mix0 = combine(nearFilter,
				fadeOut(-.3f,
						overlay(scale(.6f, noise(1, .04f, 2)),
								scale(.8f, topLayerCached))));
		// mix0 appears twice in mix1: once as a factor with a wave through combine, and once added
		// through overlay. mix1 itself is read by the emitter, the bottom face and vsAbove.
		NoiseSource mix1 = overlay(combine(mix0, wave(6, .45f, .5f, .65f, .25f, .05f, 4)), mix0);

		addEmitter(9, cube, mix1, farColor, 5000, .4f, .4f);
		cube.bottom.render(mix1, nearColor);

		HillField hill1 = new HillField();
		hill1.addHill(0.5f, .76f, 0.9f, 20.f);
		// The near face first gets a separate single-hill field with bottomColor; the cached wave
		// products are drawn on top of it.
		cube.near.render(hill1, bottomColor);

		// vsAbove is cached because the near render and nearDots2 both read it.
		CachedOperator vsAbove = wrapSource(combine(mix1, wave(14, .4f, .5f, .6f, 1.f, .01f, 2)));
		cube.near.render(vsAbove, insideColor2);

		// vsBelow multiplies the hill sum by its own wave and is cached for the near render and
		// nearDots.
		CachedOperator vsBelow = wrapSource(combine(topLayerCached, wave(10, .3f, .45f, .6f, 1.f, .06f, 3)));
		cube.near.render(vsBelow, insideColor2b);

		// The two RandomSpots read different cached inputs, with counts 30 and 10, and both shaded
		// layers go to the near face.
		RandomSpots nearDots = new RandomSpots(vsBelow, 30, 8, .005f, .006f);
		ShadedSource nearSurface1Shaded = new ShadedSource(nearDots, farColor3);
		cube.near.renderLayer(nearSurface1Shaded);

		RandomSpots nearDots2 = new RandomSpots(vsAbove, 10, 8, .006f, .007f);
		ShadedSource nearSurface2Shaded = new ShadedSource(nearDots2, insideColor3);
		cube.near.renderLayer(nearSurface2Shaded);

		cube.far.render(cap1, brightColor);

		cube.far.render(cap2, brightColor2);
	}
}
