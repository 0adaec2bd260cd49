/*
 * Drives the player sprite through onEvent codes: -1 for a collision, 0 for each step, 1 for a
 * return to the start, 3 for a key press and 7 for charging vertical boost. A step probes
 * CollisionGrid ahead and below to find landing tiles. Using stepCount and the current stage, it
 * decides whether a landing starts a fall, kills the hero or only plays a sound. It then moves the
 * hero, revives it three seconds after a death, picks animations and queues a fading
 * ResetStateTask once the hero leaves the viewport. In the shared animation rule, group -1 plays
 * frames and any other group pins frameIndex to that value. The sounds are static, shared and
 * loaded once.
 */
package app.cache.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;
import android.util.LruCache;

import app.ads.Assets;
import app.ads.GameSetup;
import app.ads.GameState;
import app.audio.Sound;
import app.audio.SoundManager;
import app.cache.task.BaseGameScreen;
import app.files.AssetFile;
import app.files.FileLocations;
import app.files.FileType;
import app.game.room.CollisionGrid;
import app.graphics.AnimatedSprite;
import app.graphics.Entity;
import app.graphics.Viewport;

import java.util.Arrays;
import java.util.Objects;
import java.util.Set;

public class Hero extends Sprite {
    /**
     * Shared by all Hero instances and loaded lazily by the constructor when the SoundManager does
     * not report them as loaded.
     */
    public static Sound jumpSound, fallSound, liteFallSound, dieSound;

    public static final int[] idleFrames = new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12};
    public static final int[] runFrames = new int[]{0, 1, 2, 3, 4, 5, 6};
    public static final int[] landFrames = new int[]{0, 1, 2, 3, 4, 5, 6};
    public static final int[] waitFrames = new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12};
    public static final int[] jumpFrames = new int[]{0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6};
    public static final int[] deadFrames = new int[]{0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6};

    static {
        // triggers the Assets class initialisation
        LruCache<Integer, Bitmap> bitmapCache = Assets.bitmapCache;
    }

    public static final int[] jumpTiles = new int[]{1009,4009,3009,4009,1009};
    public static final int[] fallTiles = new int[]{1010,4010,3010,4010,1010};
    public static final int[] liteFallTiles = new int[]{1011,4011,3011,4011,1011};
    public static final int[] idleTiles = new int[]{1012,4012,3012,4012,1012};
    public static final int[] dieTiles = new int[]{1014,4014,3014,4014,1014};
    public static final int[] waitTiles = new int[]{1013,4013,3013,4013,1013};

    /**
     * Index by stage. Inside the open range of stageRanges a landing starts a fall, and at or
     * above stageSpeeds it kills. For stage 1, stepCount 61 to 79 falls, 80 or more dies, and 41
     * to 60 does neither.
     */
    public static final int[][] stageRanges = new int[][]{{40,60},{60,80},{80,100}};
    public static final int[] stageSpeeds = new int[]{60,80,100};

    /**
     * Both equal 6, and jumpLastIndex is also derived from runFrames.
     */
    public static final int runLastIndex = runFrames.length-1;
    public static final int jumpLastIndex = runFrames.length-1;


    public AnimatedSprite runSprite;
    public AnimatedSprite idleSprite;
    public AnimatedSprite landSprite;
    public AnimatedSprite waitSprite;
    public AnimatedSprite jumpSprite;
    public AnimatedSprite deadSprite;

    /**
     * Grows through event 7 while grounded and is clamped at 8*uiScale there. setGrounded(true,
     * true) sets it to -8*uiScale and setGrounded(false, ...) sets it to 0.
     */
    public float verticalBoost;

    public AnimatedSprite shadowSprite;


    public boolean grounded;
    /**
     * Updated on every step in which the hero moves at all, and read by the 5000 ms wait check.
     */
    public long lastGroundTime;

    public boolean jumping;
    /**
     * Counts event-7 steps taken while grounded with positive boost and not on the land sprite;
     * setGrounded, die and clearJump reset it.
     */
    public int stepCount;
    public int stage;

    public final Context context;
    public final GameState stats;
    public final GameSetup.Settings settings;
    public boolean dead;
    public Vibrator vibrator;
    public long deathTime;
    public long jumpStart;
    /**
     * Set once the hero leaves the viewport, so the reset fade is queued only once.
     */
    public boolean reported = false;

    public Hero(final GameSetup gameSetup, final GameState stats, Context context, BaseGameScreen parent, SoundManager soundManager, int startX, int startY, Viewport viewport) {
        this.context = context;
        Objects.requireNonNull(gameSetup);
        this.settings = GameSetup.settings;
        this.stats = stats;
        this.parent = parent;
        this. viewport = viewport;
        // The viewport is centred on the spawn point before any event arrives.
        viewport.centerOn(startX,startY);
        this.startX = startX;
        this.startY = startY;
        this.lastX = startX;
        this.lastY = startY;
        if (!soundManager.isLoaded(jumpSound)) {
            FileLocations locations = FileLocations.shared;
            jumpSound = soundManager.load(new AssetFile(locations.assets, "sounds/jump.mp3",
                    FileType.Internal));
        }
        if (!soundManager.isLoaded(fallSound)) {
            FileLocations locations = FileLocations.shared;
            fallSound = soundManager.load(new AssetFile(locations.assets, "sounds/fall.mp3",
                    FileType.Internal));
        }
        if (!soundManager.isLoaded(liteFallSound)) {
            FileLocations locations = FileLocations.shared;
            liteFallSound = soundManager.load(new AssetFile(locations.assets, "sounds/lite_fall.mp3",
                    FileType.Internal));
        }
        if (!soundManager.isLoaded(dieSound)) {
            FileLocations locations = FileLocations.shared;
            dieSound = soundManager.load(new AssetFile(locations.assets, "sounds/die.mp3",
                    FileType.Internal));
        }

    }

    @Override
    public void clear() {
        BaseGameScreen scr = (BaseGameScreen) parent;
        // The shadow is removed from the spatial index before the reference is dropped.
        scr.spatialIndex.removeChild(shadowSprite);
        runSprite = null;
        idleSprite = null;
        landSprite = null;
        waitSprite = null;
        jumpSprite = null;
        deadSprite = null;
        shadowSprite = null;
        sprite = null;

    }


    @Override
    public void onEvent(long eventId, Object data) {
        AnimatedSprite currentSprite;
        float heroX;
        float heroY;
        float heroWidth;
        float heroHeight;
        // Same gate as Checkpoint, but there is no active check, so only layer and event 1 decide.
        if (!(layer == 1 || eventId == 1)) return;
        currentSprite = sprite;
        // Position and size are read once, so later branches use the values from the start of the
        // event even after move or moveTo.
        heroX = currentSprite.getLeft();
        heroY = currentSprite.getTop();
        heroWidth = currentSprite.drawWidth;
        heroHeight = currentSprite.drawHeight;
        int top = 0;
        switch ((int) eventId) {
            // collision event
            case -1:
                Sprite other = (Sprite) data;
                AnimatedSprite otherSprite = other.sprite;
                // With uiScale 2, a box is tall above a draw height of 192 and wide above a draw
                // width of 256.
                boolean tallObstacle = otherSprite.drawHeight > 96 * GameSetup.uiScale;
                boolean wideObstacle = otherSprite.drawWidth > GameSetup.uiScale * 128f;
                boolean boxHit = false;
                if (other instanceof AirBoxSprite) {
                    AirBoxSprite box = (AirBoxSprite) other;
                    // A grounded hero against a grounded box plays the land animation if the box
                    // is tall, and stops horizontally if it is wide. Any other case bounces off
                    // flying boxes through an extra-boost jump.
                    if (grounded && !box.isFlying() && tallObstacle) {
                        setAnimation(landSprite, landFrames, -1);
                        updateFacing();
                    } else if (grounded && !box.isFlying() && wideObstacle) {
                        Log.d("Ground", "Collision " + velocityX);
                        velocityX = 0.0f;
                    } else {
                        if (box.isFlying()) {
                            int type = box.kind;
                            if (Arrays.asList(new Integer[]{18, 20, 22}).contains(type)) {
                                jump(heroX, heroY, true);
                                // Kinds 18, 20 and 22 also push the hero sideways by 8*uiScale in
                                // a random direction.
                                velocityX = Sprite.random.nextBoolean() ? GameSetup.uiScale * 8f : -(GameSetup.uiScale * 8f);
                            } else {
                                jump(heroX, heroY, true);
                            }
                        }
                        group = 0;
                    }
                    // Tall boxes always stop horizontal motion, and positive velocityY, toward
                    // larger y, is cleared.
                    velocityX = tallObstacle ? 0.0f : velocityX;
                    if (velocityY > 0.0f) {
                        velocityY = 0.0f;
                    }
                    boxHit = true;
                }
                // The dead check stops one death from costing several lives while the hero still
                // overlaps.
                if (other instanceof Breakable && !dead) {
                    Breakable breakable = (Breakable) other;
                    if (!breakable.isSafe() && !breakable.isRetired()) {
                        die();
                    }
                }
                // Only collisions with solid air boxes go on to the step-back below.
                if (!boxHit || !other.solid) break;
                AnimatedSprite otherBounds = other.getSprite();
                // The hero steps back only when the bounds overlap and it is moving toward larger
                // y, the box is tall, or isBoxSprite accepts the other sprite.
                if (!otherBounds.hitTest(heroX, heroY, sprite.drawWidth, sprite.drawHeight)
                        || !(velocityY > 0.0f) && !tallObstacle && !AirBoxSprite.isBoxSprite(other)) break;
                // step back to the last free position
                moveTo(lastX, lastY);
                if (AirBoxSprite.isBoxSprite(other)) {
                    velocityX = 0.0f;
                }
                break;
            // step event
            case 0:
                boolean notGrounded = false;
                // hero moves
                if (velocityY > 0) {
                    Set<Sprite> hits = CollisionGrid.findAllHits(this, heroX, heroY+ velocityY, true, top);
                    Set<Sprite> hitsNow = CollisionGrid.findAllHits(this, lastX, lastY, true, top);
                    boolean isRails = false;
                    Sprite tile = null;
                    for (Sprite t : hits) {
                        if(!hitsNow.contains(t)){
                            if(lastY + sprite.height<=t.y){
                                isRails = true;
                                tile = t;
                                break;
                            }
                        }
                    }
                    if (isRails) {
                        boolean horizontalCollision = false;
                        final AnimatedSprite hitSprite = tile.getSprite();
                        // A warning sprite other than kind 2761 counts as a horizontal collision
                        // only when the hero's centre lies wholly to one side of the tile.
                        if(tile instanceof WarningSprite && ((WarningSprite)tile).kind!=2761){
                            // A warning sprite other than kind 2761 pushes the hero 4*uiScale away on the
                            // side the hero's centre is on.
                            if (heroX + heroWidth / 2 < hitSprite.getLeft()) {
                                horizontalCollision = true;
                                velocityX = -1 * (GameSetup.uiScale * 4f);
                            }
                            if (hitSprite.getLeft() + hitSprite.drawWidth < heroX + heroWidth / 2) {
                                horizontalCollision = true;
                                velocityX = GameSetup.uiScale * 4f;
                            }
                        }
                        if(!horizontalCollision){
                            // velocityY becomes the exact gap, so the move lands flush. With a
                            // tile top of 200, heroY of 150 and height of 40, it is 10.
                            velocityY = hitSprite.getTop() - heroY - heroHeight;
                        }
                        // Landing on a kind-11 box notifies objects with 11 and sets that box's
                        // flyFrames to 2.
                        if(tile instanceof AirBoxSprite && ((AirBoxSprite)tile).kind==11){
                            ((BaseGameScreen)parent).notifyObjects(11);
                            ((AirBoxSprite)tile).flyFrames = 2L;
                        }
                        if(isSpring(tile)){
                            ((BaseGameScreen)parent).notifyObjects(13);
                        }
                        if(isSpike(tile)){
                            ((BaseGameScreen)parent).notifyObjects(12);
                        }
                        // A kind-11 box with boost above 4*uiScale bounces the hero instead of
                        // applying the stage rules.
                        if(tile instanceof AirBoxSprite && ((AirBoxSprite)tile).kind==11 && verticalBoost>GameSetup.uiScale*4f) {
                            jump(heroX, heroY, true);
                            notGrounded = false;
                        }else{
                            if(stepCount>stageRanges[stage][0] && stepCount<stageRanges[stage][1] && !jumping && !dead){
                                if (!isOnGround()) {
                                    jumping = true;
                                    grounded = false;
                                    if (settings.soundOn)
                                        fallSound.play();
                                    if (settings.vibrateOn && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                        try {
                                            VibrationEffect v = VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE);
                                            vibrator.vibrate(v);
                                        } catch (Exception e) {
                                            Log.w("Hero", e);
                                        }
                                    }
                                    jumpStart = System.currentTimeMillis();
                                    // The level drops by 50 only when it is above 50, so 120
                                    // becomes 70 and 40 stays 40.
                                    if(stats.level>50){
                                        stats.level-=50;
                                    }
                                }
                            }else if (stepCount>=stageSpeeds[stage] && !dead) {
                                die();
                            }else if (settings.soundOn && velocityY == 0) {
                                liteFallSound.play();
                            }
                            // This makes the step reset velocityY to 0 right after the move, so
                            // the hero stops on the tile.
                            notGrounded = true;
                        }
                        // show shadow
                        if(!shadowSprite.visible && stepCount>stageRanges[stage][0]/2) {
                            float x = this.x + sprite.width / 2 - shadowSprite.width / 2;
                            float y = this.y + sprite.height - shadowSprite.height / 2;
                            shadowSprite.posX = x;
                            shadowSprite.posY = y;
                            shadowSprite.visible = true;
                            shadowSprite.frameIndex = 0;
                        }
                    }
                }
                // check heroes feet
                Set<Sprite> feetHits = CollisionGrid.findAllHits(this, heroX, heroY + 1* GameSetup.uiScale, true, top);
                if(velocityY==0) {
                    // An empty probe counts as ground. A tile overlapping the hero's bottom keeps
                    // it true, and a tile below that is not a flying box sets it false and ends
                    // the scan.
                    boolean hasGround = feetHits.isEmpty();
                    for(Sprite t : feetHits){
                        if(heroY+sprite.height>t.y){
                            hasGround = true;
                            continue;
                        }
                        if(!(t instanceof AirBoxSprite && ((AirBoxSprite)t).isFlying())){
                            hasGround = false;
                            break;
                        }
                    }
                    // Grounding is re-evaluated only while vertical velocity is zero.
                    setGrounded(hasGround, false);
                }

                if(velocityX!=0 || velocityY!=0) {
                    move(velocityX, velocityY);
                    if (notGrounded) {
                        velocityY = 0;

                    }
                    lastGroundTime = System.currentTimeMillis();
                }
                // Three seconds after die, the hero is nudged up by ceil(4*uiScale) and revived.
                // gameOver is called only when no lives remain.
                if(dead){
                    setAnimation(deadSprite, deadFrames, -1);
                    // After 3 s the hero is nudged up and revived. gameOver is called only when
                    // no lives remain.
                    if (System.currentTimeMillis() - deathTime > 3000) {
                        move(0, -1 * (float) Math.ceil(GameSetup.uiScale * 4));
                        dead = false;
                        if (stats.lives == 0) {
                            ((BaseGameScreen) parent).gameOver();
                        }
                    }
                }
                if(jumping){
                    setAnimation(jumpSprite, jumpFrames, -1);
                    // A jump animation lasting more than 3000 ms is ended through clearJump.
                    if(System.currentTimeMillis()-jumpStart>3000){
                        clearJump();
                    }
                }

                // Probes 4*uiScale to each side to find whether ground continues in the facing
                // direction.
                Sprite leftGround = CollisionGrid.findHit(this, heroX - (4 * GameSetup.uiScale), heroY, true,top);
                Sprite rightGround = CollisionGrid.findHit(this, heroX + (4 * GameSetup.uiScale), heroY, true,top);
                // Falls off an edge when on the land sprite and no tile lies 4*uiScale ahead in
                // the facing direction (facing 0 is right, 180 is left).
                boolean fellDown = grounded && rightGround == null && facing == 0 && sprite == landSprite ||
                        grounded && leftGround == null && facing == 180.0f && sprite == landSprite;
                if(fellDown){
                    setAnimation(runSprite, runFrames, runLastIndex);
                }

                // While grounded on a sprite whose cell count differs from the land sprite, the
                // frame is pinned to 6 if it is already frame 6 or the hero moves toward larger y.
                if (grounded && !isOnGround() && !dead) {
                    if(sprite.frameIndex==jumpLastIndex){
                        group = runLastIndex;
                    }
                    if (velocityY > 0.0f) {
                        group = runLastIndex;
                    }
                }
                // normal idle...
                if (!jumping && !grounded && !dead) {
                    // Idle is pinned to frame 0 when a spring lies just below the feet, and it
                    // animates otherwise.
                    if(isSpring(CollisionGrid.findHit(this, heroX, heroY + 1* GameSetup.uiScale, true, top))) {
                        setAnimation(idleSprite, idleFrames, 0);
                    } else {
                        setAnimation(idleSprite, idleFrames, -1);
                    }
                }
                if (!jumping && !grounded && !dead) {
                    // After 5000 ms without movement the wait animation plays, with a 4*uiScale
                    // nudge up when leaving the dead or jump sprite.
                    if (System.currentTimeMillis() - lastGroundTime > 5000) {
                        if (sprite == deadSprite || sprite==this.jumpSprite) {
                            move(0, -1 * (GameSetup.uiScale * 4));
                        }
                        setAnimation(waitSprite, waitFrames, -1);
                    }else{
                        // show first frame
                        if(velocityX==0f){
                            group = 0;
                        }
                    }
                }
                updateFacing();
                if (group == -1) {
                    sprite.nextFrame();
                } else {
                    sprite.frameIndex = group;
                }
                // The shadow hides itself when its animation reports completion.
                if(shadowSprite.visible && shadowSprite.nextFrame()){
                    shadowSprite.visible = false;
                }
                // restart position if out of view
                Viewport view = ((BaseGameScreen) this.parent).viewport;
                int viewLeft = view.left;
                int viewTop=view.top;
                int viewWidth=view.viewWidth;
                int viewHeight=view.viewHeight;
                int w=(int) heroWidth,h=(int) heroHeight;
                // Uses the draw size read at the start of the event against the screen's current
                // viewport rectangle.
                boolean overlaps = Entity.overlaps(this.x, this.y, w, h, viewLeft, viewTop, viewWidth, viewHeight);
                if(!overlaps && !reported){
                    reported = true;
                    BaseGameScreen scr = (BaseGameScreen) this.parent;
                    ResetStateTask task = new ResetStateTask(this);
                    scr.fadingOut = true;
                    scr.fadeDone = false;
                    scr.onFadeOut = task;
                    scr.fadeIn.startFade(500, true);
                }

                break;
            // back to the start position
            case 1:
                layer = 1;
                moveTo(startX, startY);
                break;
            // key event
            case 3:
                // The key code is element 3 of the int array, and a dead hero ignores every key.
                int key = ((int[]) data)[3];
                if(dead) break;
                // Jumps only while vertically still and with a non-spike tile within 8*uiScale
                // below the feet.
                if (key == 3 && velocityY==0) {
                    Sprite collision = CollisionGrid.findHit(this, heroX, heroY + 8* GameSetup.uiScale, true, top);
                    boolean collided = collision != null && !isSpike(collision);
                    if(collided)
                        jump(heroX, heroY);
                    if(collided)
                        clearJump();
                }
                // Keys: 2 is left, 1 is right, 5 is stop, 7 is right with jump, 6 is left with
                // jump. facing: 0 is right, 180 is left.
                if(key == 2){
                    facing = 180.0f;
                    // canMove is false only when a box sprite lies at the target, so collided
                    // actually means the move is allowed.
                    boolean collided = canMove(heroX, heroY, -(4 * GameSetup.uiScale), velocityY);
                    if(collided)
                        velocityX = -(4 * GameSetup.uiScale);
                    if(collided)
                        clearJump();
                    if (grounded && collided && isOnGround()) {
                        group = runLastIndex;
                    }
                }


                if (key == 1) {
                    facing = 0.0f;
                    boolean collided = canMove(heroX, heroY, 4 * GameSetup.uiScale, velocityY);
                    if(collided)
                        velocityX = 4 * GameSetup.uiScale;
                    if(collided)
                        clearJump();
                    if (grounded && collided && isOnGround()) {
                        // 6 is the same value as runLastIndex, which key 2 uses.
                        group = 6;
                    }
                }

                if(key==5){
                    velocityX = 0.0f;
                    // Key 5 stops horizontal motion and ends any jump animation.
                    clearJump();
                }

                if (key == 7) {
                    facing = 0.0f;
                    boolean collided = canMove(heroX, heroY, 4 * GameSetup.uiScale, velocityY);
                    Sprite collision = CollisionGrid.findHit(this, heroX, heroY + 8* GameSetup.uiScale, true, top);
                    boolean jumped = collision != null && !isSpike(collision);
                    // The combined keys jump first, then set horizontal speed if the sideways move
                    // is allowed.
                    if (jumped && velocityY == 0) {
                        jump(heroX, heroY);
                        clearJump();
                    }
                    if(collided)
                        velocityX = 4 * GameSetup.uiScale;
                    if(collided)
                        clearJump();
                }

                if (key == 6) {
                    facing = 180.0f;
                    boolean collided = canMove(heroX, heroY, -(4 * GameSetup.uiScale), velocityY);
                    Sprite collision = CollisionGrid.findHit(this, heroX, heroY + 8* GameSetup.uiScale, true, top);
                    boolean jumped = collision != null && !isSpike(collision);
                    if (jumped && velocityY == 0) {
                        jump(heroX, heroY);
                        clearJump();
                    } else
                        Log.d("key_c","canUpMove="+jumped+" vSpeed="+velocityY);
                    if(collided)
                        velocityX = -(4 * GameSetup.uiScale);
                    if(collided)
                        clearJump();
                }
                break;
            case 7:
                Sprite collision = CollisionGrid.findHit(this, heroX, heroY + 1* GameSetup.uiScale, true, top);
                if (grounded) {
                    // Boost grows by 0.23*uiScale per event, is quantised down to multiples of
                    // 2*uiScale with a floor of 2*uiScale, and is capped at 8*uiScale. With
                    // uiScale 1 and boost 0, it becomes 0.23, quantises to 0 and is raised to 2,
                    // so velocityY is 2.
                    verticalBoost += 0.23f * GameSetup.uiScale;
                    if((int)((int)(verticalBoost/(2* GameSetup.uiScale))*(2* GameSetup.uiScale))==0)
                        verticalBoost = 2* GameSetup.uiScale;
                    if(verticalBoost>8* GameSetup.uiScale)
                        verticalBoost = 8* GameSetup.uiScale;
                    velocityY = (int) ((int)(verticalBoost/(2* GameSetup.uiScale))*(2* GameSetup.uiScale));
                    if(verticalBoost>0 && sprite!=landSprite) {
                        stepCount++;
                    }
                } else {
                    // In the air, horizontal motion stops unless a spring lies below.
                    if (!isSpring(collision))
                        velocityX = 0.0f;
                }
                break;
        }
    }

    /**
     * Both checks return false for null because instanceof fails.
     */
    public final boolean isSpring(Sprite collision) {
        return collision instanceof AirBoxSprite && ((AirBoxSprite)collision).kind==13;
    }

    public final boolean isSpike(Sprite collision) {
        return collision instanceof AirBoxSprite && ((AirBoxSprite)collision).kind==12;
    }

    public final boolean isOnGround() {
        // Compares cell counts only, so any sprite with the same count as landSprite counts as on
        // the ground.
        return  landSprite.cellCount == sprite.cellCount;
    }

    public final void clearJump(){
        if(jumping) {
            // Has effect only while jumping: it nudges the hero up by ceil(4*uiScale), for example
            // 6 for a uiScale of 1.5, and resets stepCount.
            move(0, -1 * (float) Math.ceil(GameSetup.uiScale * 4));
            jumping = false;
            stepCount = 0;
        }
    }

    /**
     * Always resets stepCount. When switching to the run sprite, it shifts the hero 1*uiScale in
     * the facing direction. With animate set, it primes boost to -8*uiScale and unlocks frame
     * playback.
     */
    public final void setGrounded(boolean onGround, boolean animate) {
        AnimatedSprite s;
        int[] f;
        stepCount = 0;
        if (onGround) {
            this.grounded = true;
            s = runSprite;
            f = runFrames;
            boolean spriteChanged = sprite != s;
            setSprite(s);
            if(f != sprite.frameOrder) {
                sprite.frameIndex = 0;
            }
            sprite.frameOrder = f;
            if(spriteChanged){
                sprite.translate(((facing == 0.0f) ? 1 : -1 )* GameSetup.uiScale, 0.0f);
            }

            if(animate) {
                this.verticalBoost = -1.0f * (GameSetup.uiScale * 8);
                group = -1;
            }
        } else {
            s = idleSprite;
            f = idleFrames;
            setSprite(s);
            if(f != sprite.frameOrder) {
                sprite.frameIndex = 0;
            }
            sprite.frameOrder = f;
            this.grounded = false;
            this.verticalBoost = 0.0f;

        }

    }

    public final void die(){
        int livesBefore = stats.lives;
        dead = true;
        // Negative vertical velocity is flipped positive.
        if(velocityY<0.0f){
            velocityY = -1*velocityY;
        }
        if(settings.soundOn)
            dieSound.play();
        if(settings.vibrateOn && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            try {
                VibrationEffect v = VibrationEffect.createOneShot(300, VibrationEffect.DEFAULT_AMPLITUDE);
                vibrator.vibrate(v);
            } catch (Exception e) {
                Log.w("Hero", e);
            }
        }
        // Lives never drop below zero.
        if(stats.lives>0) {
            stats.lives-=1;
        }
        Log.d("Hero", "onDie " + livesBefore + "->" + stats.lives);
        deathTime = System.currentTimeMillis();
        stepCount = 0;

    }

    /**
     * With extra boost, velocityY becomes -8*uiScale - 4.15*uiScale, which is -12.15 at uiScale 1.
     * The jump sound is skipped when a tile is hit at the boost offset.
     */
    public final void jump(float heroX, float heroY, boolean...extraBoost) {
        Log.d("key_c","onJump ");
        setGrounded(true, true);
        boolean brushCollision = CollisionGrid.findHit(this, heroX + 0, heroY + verticalBoost, false, 10)!=null;
        if(!brushCollision && settings.soundOn) {
            jumpSound.play();
        }

        if(extraBoost.length>0){
            verticalBoost -= 4.15f * GameSetup.uiScale;
        }
        velocityY = verticalBoost;
    }

    /**
     * A null sprite keeps the current one. The frame resets only when the frame order array
     * changes, and lock follows the group rule.
     */
    public final void setAnimation(AnimatedSprite as, int[] frames, int lock) {
        if(as!=null){
            setSprite(as);
        }
        group = lock;
        if(frames != sprite.frameOrder) {
            sprite.frameIndex = 0;
        }
        sprite.frameOrder = frames;
    }

    public final void updateFacing() {
        float dir = facing;
        // A facing of 0 sets dirFlag 4 and 180 sets dirFlag 0, while any other value leaves it
        // unchanged.
        if (dir == 0.0f) {
            // facing 0 sets flip 4 and 180 sets flip 0. Any other value leaves flip unchanged.
            sprite.dirFlag = 4;
        }
        if (dir == 180.0f) {
            sprite.dirFlag = 0;
        }
    }

    @Override
    public AnimatedSprite getSprite() {
        return sprite;
    }

    @Override
    public int getType() {
        return 1;
    }

    public final boolean canMove(float x, float y, float deltaX, float deltaY) {
        // With a null or non-box hit, the move is allowed.
        Sprite collision = CollisionGrid.findHit(this, x + deltaX, y + deltaY, false, 10);
        return !AirBoxSprite.isBoxSprite(collision);
    }

}
