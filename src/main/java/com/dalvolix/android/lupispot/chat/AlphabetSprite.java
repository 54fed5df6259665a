/*
 * One throwable letter: a jbox2d circle body with text drawn over it. The constructor builds the
 * body, lists the sound assets in each group folder, and calls reset. reset picks a random sound,
 * derives the label from its file name, asks the channel to prepare that sound, recolors the
 * letter and moves the body back to its start point. The mode field goes rest to held (grab, on
 * the top-wall contact), held to thrown (launch), and back to rest on reset. draw, hitTest,
 * isActive and isThrown all branch on it.
 */
package com.dalvolix.android.lupispot.chat;

import org.jbox2d.dynamics.BodyDef;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.dalvolix.android.ubitalkie.techdemo.R;
import com.dalvolix.core.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

class AlphabetSprite {

  final AlphabetPhysicsFragment owner;

  /**
   * Palette indexed by reset; repeated entries make those colors more likely.
   */
  private int[] colors = {
      Color.RED, Color.GREEN, Color.BLACK, Color.BLUE, Color.CYAN, Color.GREEN, Color.DKGRAY,
      Color.RED, Color.GREEN, Color.RED
  };

  /**
   * Asset folder names under alphabet/. Each is also the file-name prefix that reset strips off to
   * get the label.
   */
  private String[] alphabetGroups = {
      "female", "male", "animal", "fruit", "insects"
  };

  /**
   * File names without their folder, across all groups; filled once in the constructor.
   */
  private List sounds;

  /**
   * Mode codes, set to 0, 1 and 2 in the constructor.
   */
  protected int modeRest, modeHeld, modeThrown;
  protected int mode;

  protected Bitmap primaryBitmap;
  protected Bitmap secondaryBitmap;

  /**
   * startX/startY are the spawn point in pixels, reused by reset. savedX/savedY are the body
   * position in meters, captured by grab and restored by launch.
   */
  protected float startX, startY;
  protected float savedX, savedY;

  protected int color;
  protected String label;

  protected org.jbox2d.dynamics.Body body;

  AlphabetSprite(AlphabetPhysicsFragment owner, float x, float y, org.jbox2d.dynamics.World world) {
    sounds = new ArrayList();

    this.owner = owner;
    modeRest = 0;
    modeHeld = 1;
    modeThrown = 2;
    color = Color.BLUE;
    mode = modeRest;
    label = "";
    startX = x;
    startY = y;

    primaryBitmap = BitmapFactory.decodeResource(owner.getResources(), R.drawable.apple_1);
    secondaryBitmap = BitmapFactory.decodeResource(owner.getResources(), R.drawable.apple_2);

    // The body must exist before reset runs, because reset moves it with setTransform.
    createBody(x, y, world);

    /* Prepare sound file list */
    AssetManager assetManager = owner.getResources().getAssets();
    for (String str : alphabetGroups) {
      String[] files = null;

      try {
        files = assetManager.list("alphabet/" + str);

        if (files != null) {
          for (int i = 0; i < files.length; i++) {
            sounds.add(files[i]);
          }
        }
      } catch (IOException E) {
        E.printStackTrace();
      }

    }
    reset();
  }

  protected org.jbox2d.dynamics.Body getBody() {
    return body;
  }

  /**
   * Builds a damped dynamic circle body at the given pixel point converted to meters, and tags it
   * with this sprite as user data. Any earlier body is destroyed first.
   */
  protected void createBody(float x, float y, org.jbox2d.dynamics.World world) {
    if (body != null) {
      this.destroyBody(world);
    }

    BodyDef bodyDef = new BodyDef();

    bodyDef.position.set(x / owner.pixelsPerMeter, y / owner.pixelsPerMeter);
    bodyDef.type = org.jbox2d.dynamics.BodyType.DYNAMIC;
    bodyDef.linearDamping = 1.0f;
    bodyDef.angularDamping = 1.0f;

    org.jbox2d.collision.shapes.CircleShape shape = new org.jbox2d.collision.shapes.CircleShape();
    // On screens smaller than the reference, the radius grows in meters so the letter keeps a
    // similar on-screen size. Scale 0.75 gives 0.375 / 0.75 = 0.5; below a scale of about 0.536
    // the radius caps at 0.7.
    if (owner.screenScale < 1f) {
      shape.setRadius(Math.min(0.7f, 0.375f / owner.screenScale));
    } else {
      shape.setRadius(0.375f);
    }

    org.jbox2d.dynamics.FixtureDef fixtureDef = new org.jbox2d.dynamics.FixtureDef();
    fixtureDef.shape = shape;
    fixtureDef.density = 0.5f;
    fixtureDef.friction = 0.1f;
    fixtureDef.restitution = 0.5f;

    body = world.createBody(bodyDef);
    body.createFixture(fixtureDef);
    body.setUserData(this);
    // Only half of the accelerometer-driven world gravity acts on the letter.
    body.setGravityScale(0.5f);
  }

  protected void destroyBody(org.jbox2d.dynamics.World world) {
    world.destroyBody(body);
  }

  /**
   * At rest, only the label's first character is drawn, large and in the loaded typeface. When
   * thrown, the whole label is drawn at half that size in the default font. While held, drawLabel
   * stays empty. Text bounds center the glyphs on the body position, and the canvas turns about
   * that point by the body angle.
   */
  protected void draw(Canvas canvas) {
    String drawLabel = "";
    Typeface tf = null;
    // Size scales with the display; scale 1.5 gives 192 px when thrown and 384 px at rest.
    int fontSize = (int) (128 * owner.screenScale);

    if (mode == modeRest) {
      drawLabel = "" + label.charAt(0);
      tf = owner.typeface;
      fontSize = (int) (256 * owner.screenScale);
    } else if (mode == modeThrown) {
      drawLabel = label;
    }

    float degree = body.getAngle();

    Paint paint = new Paint();
    if (tf != null) {
      paint.setTypeface(tf);
    }
    paint.setColor(this.color);
    paint.setAntiAlias(true);
    paint.setTextSize(fontSize);
    paint.setShadowLayer(1.0f, 0.0f, 1.0f, Color.DKGRAY);

    Rect rect = new Rect();
    paint.getTextBounds(drawLabel, 0, drawLabel.length(), rect);
    float dx = rect.exactCenterX();
    float dy = rect.exactCenterY();

    float cx = body.getPosition().x * owner.pixelsPerMeter - dx;
    float cy = body.getPosition().y * owner.pixelsPerMeter - dy;

    // jbox2d angles are radians, so they are converted to degrees for Canvas.rotate.
    canvas.rotate((float) (degree * 180.0f / Math.PI), dx + cx, dy + cy);
    canvas.drawText(drawLabel, cx, cy, paint);

    paint.setTypeface(null);
  }

  /**
   * Only a resting letter can be grabbed. The touch is converted to meters and tested against each
   * fixture of the body in turn.
   */
  protected boolean hitTest(float x, float y) {
    if (this.mode != modeRest) {
      return false;
    }

    org.jbox2d.common.Vec2 p = new org.jbox2d.common.Vec2(x / owner.pixelsPerMeter, y / owner.pixelsPerMeter);
    org.jbox2d.dynamics.Fixture fixture = body.getFixtureList();

    while (true) {
      if (fixture.testPoint(p)) {
        return true;
      }

      fixture = fixture.getNext();
      if (fixture == null) {
        break;
      }
    }

    return false;
  }

  protected void reset() {
    if (sounds.size() != 0) {
      // Truncating 100000 × random and taking it modulo the list size keeps the index in range;
      // with 4 sounds, 73210 % 4 = 2.
      String selectedSound = (String) sounds.get((int) (100000 * Math.random()) % sounds.size());

      for (String str : alphabetGroups) {
        // The label is the text between "<group> " and "_11025", with the first letter
        // upper-cased; "fruit apple_11025..." gives "Apple". A name matching no group leaves the
        // label as it was and prepares no sound.
        if (selectedSound.startsWith(str + " ")) {
          this.label = selectedSound.substring(str.length() + 1, selectedSound.indexOf("_11025"));
          this.label = Character.toUpperCase(label.charAt(0)) + label.substring(1);

          // The chosen sound is sent to the device through SfxPrepareTask.
          owner.service.setListener(new SfxPrepareTask(this, str, selectedSound));
          break;
        }
      }

      Logger.log(owner.tag, "alphabet=" + this.label + " -> " + selectedSound);
    } else {
      Logger.log(owner.tag, "*************** no sfx ****************");
    }

    // Adding 13 and taking the result modulo the palette length keeps the index within colors.
    this.color = colors[(13 + (int) (100 * Math.random())) % colors.length];
    // Puts the body back at the spawn point, converted to meters, with zero angle.
    body.setTransform(new org.jbox2d.common.Vec2(startX / owner.pixelsPerMeter, startY / owner.pixelsPerMeter), 0.0f);
    mode = modeRest;
  }

  /**
   * Records the current position in meters so launch can restart from it. In held mode, draw shows
   * nothing and hitTest refuses touches.
   */
  protected void grab() {
    savedX = body.getPosition().x;
    savedY = body.getPosition().y;
    mode = modeHeld;
  }

  protected boolean isActive() {
    return mode != modeRest;
  }

  protected boolean isThrown() {
    return mode == modeThrown;
  }

  /**
   * Moves the body back to the saved position, then applies an impulse of mass × (random x speed
   * in [-7.5, 7.5), -15) at its center. Negative y is up, because pixel y grows downward.
   */
  protected void launch() {
    body.setTransform(new org.jbox2d.common.Vec2(savedX, savedY), 0.0f);
    float x_speed = (float) ((Math.random() - 0.5) * 15.0f);
    body.applyLinearImpulse(new org.jbox2d.common.Vec2(x_speed * body.getMass(), -15.0f * body.getMass()), body.getWorldCenter());
    mode = modeThrown;
  }

}
