package app.graphics;

import app.ads.GameSetup;
import app.cache.view.Sprite;

/**
 * Useful descriptor class for animating moving objects, with dynamic speed
 */
public class FrameAnimation {

	// an instance is created at class load and discarded
	static {
		new FrameAnimation();
	}

	/**
	 * Each row holds at least an x and y step in unscaled units.
	 */
	public final int[][] frames;

	public int frameIndex = 0;
	
	public float speed = 1f;
	public float progress = 0f;

	public boolean loop = false;

	/**
	 * Walkers share the animation's frameIndex and progress, so all walkers of one animation
	 * advance together.
	 */
	public class Walker {

		public final Sprite target;

		// The enclosing animation, whose frames and progress the callers read and rewind
		public final FrameAnimation animation = FrameAnimation.this;

		/**
		 * 
		 * @return true if animation cycle is over
		 */
		public boolean advance() {
			// A frame's step is applied when progress passes its index. With speed 2 the first
			// call applies frame 0 and jumps to index 2, so frame 1's step is never applied.
			if (frames.length == 0) {
				return false;
			}
			if (frameIndex < frames.length) {
				progress += speed;
				if ((int) progress > frameIndex) {
					target.move(frames[frameIndex][0] * GameSetup.uiScale,
							frames[frameIndex][1] * GameSetup.uiScale);
					frameIndex = (int) progress;
				}

				return false;
			} else {
				// Reaching the end returns true; with loop the next call starts over, otherwise
				// true keeps being returned.
				if (loop) {
					frameIndex = 0;
					progress = 0;
					return true;
				} else {
					return true;
				}
			}
		}

		/**
		 * Requires at least one frame; past the end the last frame's x step decides.
		 */
		public int getAngle() {
			if (frameIndex < frames.length) {
				return frames[frameIndex][0] <= 0 ? 0 : 180;
			} else {
				return frames[frames.length - 1][0] <= 0 ? 0 : 180;
			}
		}

		public Walker(Sprite target) {
			this.target = target;
		}

	}

	public FrameAnimation() {
		frames = new int[][] {};
	}

	public FrameAnimation(int[][] points) {
		frames = points;
	}

	public FrameAnimation(int[][] points, float speed, boolean loop) {
		frames = points;
		this.loop = loop;
		this.speed = speed;
	}

}
