/*
 * Overlay graphic that draws a box around the tracked face and runs a liveness check before
 * capture. The constructor picks a random sequence of challenge codes: 1 smile, 2 blink, 3 turn
 * left, 4 turn right. On each draw the current prompt is shown, and when the face meets that
 * challenge's threshold the challenge is counted and the next code is loaded. After challengeCount
 * challenges the user is asked to look straight, and a picture is taken once eyes are open, there
 * is no smile and the head faces forward. updateFace stores the face and listener and posts an
 * invalidate of the overlay.
 */
package app.facecapture;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import app.device.info.DeviceInfo;

import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.face.Face;
import com.rentevan.mis100v2.dallavan.R;
import com.rentevan.mis100v2.dallavan.facecapture.FaceDetectionActivity;
import com.rentevan.mis100v2.dallavan.facecapture.GraphicOverlay;

/**
 * Draws a box around the detected face and walks the user through random liveness challenges.
 */
public class FaceGuideOverlay extends GraphicOverlay.Graphic {
    
    /**
     * Written by updateFace and read by draw, which copies it into a local once so a single frame
     * works on one face.
     */
    public volatile Face face;
    public Paint paint;
    public FaceDetectionActivity.CaptureProcessor listener;
    /**
     * Set when capture is triggered. Later draws then return at once, so takePicture is asked for
     * only once.
     */
    public boolean completed = false;
    public int faceCount = 0;
    public final int challengeCount;
    /**
     * Compared with challengeCount to switch to the final look-straight step. It is reset to 0
     * when the picture is requested.
     */
    public int completedChallenges = 0;

    //***** Challenges ********
    public boolean blinkDone = false;
    public boolean smileDone = false;
    public boolean turnLeftDone = false;
    public boolean turnRightDone = false;
    /**
     * Code of the active challenge (1 to 4). It stays 0 only until the constructor's first
     * advance.
     */
    public int currentChallenge = 0;
    /**
     * challenges holds challengeSequence split on commas, and challengeIndex is the next position
     * to read from it.
     */
    public String challengeSequence;
    public String[] challenges;
    public int challengeIndex = 0;

    public FaceGuideOverlay(GraphicOverlay overlay, int challengeCount) {
        super(overlay);
        this.challengeCount = challengeCount;
        paint = new Paint();
        paint.setColor(Color.GREEN);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(5.0f);
        // The sequence must be chosen and split before advanceChallenge reads
        // challenges[challengeIndex].
        chooseChallengeSequence();
        challenges = challengeSequence.split(",");
        // The first advance runs while listener is still null. completedChallenges is 0 here, so
        // the playSound branch that needs listener is not reached.
        advanceChallenge();
    }

    @Override
    public void draw(Canvas canvas) {
        try {
            Face _face = face;
            if (_face == null) {
                return;
            }

            if(completed) return;

            // A face whose reported width or height is 100 or less only gets a prompt to come
            // closer. No box is drawn and no challenge progress is made.
            if ((_face.getWidth() <= 100.0f || _face.getHeight() <= 100.0f)) {
                listener.activity.updateStatus("Come closer");
                return;
            }

            // Zero faces return silently and more than one shows a warning. Either way, challenges
            // wait until exactly one face is seen.
            if (faceCount != 1) {
                if (faceCount > 1) {
                    listener.activity.updateStatus("Only one face allow");
                    completed = false;
                }
                return;
            }

            // face centre in view coordinates, mirrored for the front camera
            float centerX = _face.getPosition().x + _face.getWidth() / 2.0f;
            float x;
            // Example: with an overlay width of 1080, a scale factor of 1.5 and a face centre of
            // 200, the front camera gives x = 1080 - 300 = 780 and the back camera gives 300.
            if (GraphicOverlay.getFacing(overlay) == CameraSource.CAMERA_FACING_FRONT) {
                x = overlay.getWidth() - GraphicOverlay.getWidthScaleFactor(overlay) * centerX;
            } else {
                x = GraphicOverlay.getWidthScaleFactor(overlay) * centerX;
            }
            float y = GraphicOverlay.getHeightScaleFactor(overlay) * (_face.getPosition().y + _face.getHeight() / 2.0f);

            float xOffset = scale(_face.getWidth() / 2.0f);
            float yOffset = GraphicOverlay.getHeightScaleFactor(overlay) * (_face.getHeight() / 2.0f);

            canvas.drawRect(
                    x - xOffset,
                    y - yOffset,
                    x + xOffset,
                    y + yOffset,
                    paint);

            // Final step: capture needs at least one eye open with probability 0.4 or more, smile
            // probability 0.3 or less, and head yaw between -15 and 15 degrees.
            if(completedChallenges == challengeCount) {

                listener.activity.updateStatus("Look Straight");
                if((_face.getIsLeftEyeOpenProbability() >= 0.4 || _face.getIsRightEyeOpenProbability() >= 0.4) && _face.getIsSmilingProbability() <= 0.3 && (_face.getEulerY() >= -15 && _face.getEulerY() <= 15)) {
                    // completed is set before takePicture so the frames that follow return early
                    // and never ask for a second picture.
                    completed = true;
                    completedChallenges = 0;
                    FaceDetectionActivity.takePicture(listener.activity);
                }
                return;
            }

            // Each branch repeats its prompt until one frame meets the threshold. Then it marks
            // the challenge done, counts it and advances. A smile passes above 0.4 probability.
            if(currentChallenge == 1) {
                if(!smileDone) {
                    listener.activity.updateStatus("Please Smile");
                    if(_face.getIsSmilingProbability() > 0.4) {
                        smileDone = true;
                        completedChallenges++;
                        advanceChallenge();
                    }
                }
            }
            else if(currentChallenge == 2) {
                if(!blinkDone) {
                    listener.activity.updateStatus("Blink Slowly");
                    // Either eye dropping below 0.2 open probability counts as the blink.
                    if(_face.getIsLeftEyeOpenProbability() < 0.2 || _face.getIsRightEyeOpenProbability() < 0.2) {
                        blinkDone = true;
                        completedChallenges++;
                        advanceChallenge();
                    }
                }
            }
            else if(currentChallenge == 3) {
                if(!turnLeftDone) {
                    listener.activity.updateStatus("Turn Head Left");
                    // Head yaw of 24 degrees or more counts as turning left. The right turn below
                    // mirrors this at -24.
                    if(_face.getEulerY() >= 24) {
                        turnLeftDone = true;
                        completedChallenges++;
                        advanceChallenge();
                    }
                }
            }
            else if(currentChallenge == 4) {
                if(!turnRightDone) {
                    listener.activity.updateStatus("Turn Head Right");
                    if(_face.getEulerY() <= -24) {
                        turnRightDone = true;
                        completedChallenges++;
                        advanceChallenge();
                    }
                }
            }

        } catch(Exception e) {
        }
    }

    public final void advanceChallenge() {
        try {
            // Once every challenge is done nothing is loaded, and draw moves on to the
            // look-straight step.
            if(completedChallenges == challengeCount) return;

            // The sound plays after the first challenge passes. By then listener is set, because
            // draw has already used listener.activity before calling this.
            if(completedChallenges == 1) {
                FaceDetectionActivity.playSound(listener.activity, R.raw.finger_snap);
            }
            // When the sequence runs out, a fresh random one is chosen. For example, with
            // challengeCount 3, after "2,4" a new pair supplies the third challenge.
            if(challengeIndex == challenges.length) {
                challengeIndex = 0;
                chooseChallengeSequence();
                challenges = challengeSequence.split(",");
            }
            // The next code is parsed and the index moves past it. A non-numeric entry throws
            // before the increment and leaves the previous challenge active.
            currentChallenge = Integer.parseInt(challenges[challengeIndex]);
            challengeIndex++;
        }
        catch (java.lang.NumberFormatException ignored){}
    }

    public void updateFace(Face face, FaceDetectionActivity.CaptureProcessor listener) {
        try {
            this.face = face;
            this.listener = listener;
            // postInvalidate can be called from any thread and schedules the overlay to redraw.
            overlay.postInvalidate();
        }
        catch (Exception ignored){}
    }

    public final void chooseChallengeSequence() {
        try {
            // With challengeCount 1 only the first code of a sequence is ever used, because
            // advancing stops once one challenge is done. Any other count uses ordered pairs of
            // two different codes.
            String[] sequences;
            //*** Handling challenge count with challenge count ****
            if(challengeCount == 1) {
                sequences = new String[]{
                        "1,1",
                        "2,1",
                        "3,1",
                        "4,1"
                };
            } else {
                sequences = new String[]{
                        "1,2",
                        "1,3",
                        "1,4",
                        "2,1",
                        "2,3",
                        "2,4",
                        "3,1",
                        "3,2",
                        "3,4",
                        "4,1",
                        "4,2",
                        "4,3"
                };
            }
            // One sequence is picked uniformly through the shared DeviceInfo.random. If anything
            // fails, the fixed pair of smile then blink is used.
            challengeSequence = sequences[DeviceInfo.random.nextInt(sequences.length)];
        }
        catch (Exception e) {
            challengeSequence = "1,2";
        }
    }
}
