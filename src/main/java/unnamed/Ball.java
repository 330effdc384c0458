package unnamed;

import com.velvovik.billiardjhonmercale.initalize.BaseSurfaceView;
import com.velvovik.billiardjhonmercale.ui.AIGui;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

/**
 * Represents a single billiard ball in the game.
 * Handles rendering, movement physics, collision detection,
 * and shot evaluation for AI.
 */
public final class Ball {

    // --- Visual animation state ---

    /** Pulse-glow effect value (1.0 = brightest, decays to 0.5, then resets). */
    private static float pulse = 1.0f;

    /** Last rendered X position (used for shadow and glow alignment). */
    private float lastX;

    /** Last rendered Y position (used for shadow and glow alignment). */
    private float lastY;

    /** OpenGL Z depth layer for this ball. */
    private float depth = GLUtil.planeZ;

    // --- Physics state ---

    /** X velocity. */
    public float velX;

    /** Y velocity. */
    public float velY;

    /** Rolling rotation angle in degrees. */
    public float angle;

    /** Rotation axis X component. */
    public float axisX;

    /** Rotation axis Y component. */
    public float axisY;

    /** Rotation axis Z component (random per instance to vary spin look). */
    public float axisZ = 0.0f;

    // --- Ball state flags ---

    /** True while a cue strike on this ball has not been applied yet. */
    public boolean hitPending = false;

    /** True when the cue contact point lies within this tick's movement. */
    public boolean contactReached = false;

    /** Lets a pending cue strike reach this ball; cleared once it does. */
    public boolean isTarget = false;

    /** True if this ball has been pocketed and should no longer participate in collision. */
    public boolean pocketed = false;

    /** True if the ball has fully faded out after pocketing. */
    public boolean fadedOut = false;

    // --- AI state ---

    /** AI shot evaluation result for this ball. */
    public AimState aim = new AimState();

    // --- Runtime references ---

    /** Reference to the game surface view for global state. */
    public BaseSurfaceView surfaceView;

    /** Scale value used during pocket drop animation. */
    private float scale = 1.1f;

    /** Ball starting position X (set at construction). */
    public float startX;

    /** Ball starting position Y (set at construction). */
    public float startY;

    /** Distance rolled since the last stop or collision; drives the rolling angle. */
    public float rollDistance;

    /** Current table X position. */
    public float posX;

    /** Current table Y position. */
    public float posY;

    /** PhysicsWorld reference for drawing. */
    private PhysicsWorld mesh;

    /** Not used by this class. */
    public float unusedR;

    /** Not used by this class. */
    public float unusedT;

    /** GL texture id passed to the mesh when drawing this ball. */
    private int textureId;

    /** Shadow sprite. */
    private Texture shadow;

    /** Ball number (0=cue, 1–7=solids, 8=8ball, 9–15=stripes). */
    public int number;

    /**
     * Creates a ball at the given position with a random initial rotation.
     */
    public Ball(PhysicsWorld mesh, float posX, float posY, int textureId, Texture shadow, int number) {
        this.mesh = mesh;
        this.posX = posX;
        this.posY = posY;
        startX = posX;
        startY = this.posY;
        this.textureId = textureId;
        this.shadow = shadow;
        // The random angle and axis give each ball a different orientation before it first rolls.
        angle = 360.0f * (float) Math.random();
        axisX = 3.0f * (float) Math.random();
        axisY = (float) Math.random() * 2.0f;
        axisZ = (float) Math.random() * 2.0f;
        this.number = number;
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Pulse glow animation (static — shared across all balls)
    // ─────────────────────────────────────────────────────────────────────────

    /**
     * Animates a global pulsing glow effect.
     * Fades from 1.0 down to 0.5, then resets to 1.0 for the next cycle.
     */
    public static void updatePulse() {
        // The pulse drops by 0.005 per call, so a cycle takes 100 calls from 1.0 down to 0.5
        // before it jumps back to 1.0.
        if (pulse > 0.5) {
            pulse -= 0.005;
        } else {
            pulse = 1.0f;
        }
    }

    // ─────────────────────────────────────────────────────────────────────────
    // AI — shot evaluation
    // ─────────────────────────────────────────────────────────────────────────

    /**
     * Evaluates how good this ball is to shoot right now.
     * Checks each of the 6 pockets as a potential target and scores them
     * based on line-of-sight (no blockers), the cut angle from the cue ball
     * and the distance to the pocket.
     *
     * @param group Ball group being played (0 open table, 1 solids, 2 stripes).
     * @param ai             AI GUI reference for strategy context.
     * @return Best evaluation score (higher = better shot).
     */
    public final float evaluateShot(int group, AIGui ai) {

        // The 8-ball is not a target on an open table
        if (group == 0 && number == 8) {
            aim.score = -100f;
            return aim.score;
        }

        // Solids player may not target stripes
        if (group == 1 && number > 8) {
            aim.score = -100f;
            return aim.score;
        }

        // 8-ball can only be shot after collecting enough balls
        if (group == 1 && number == 8
                && ai.computerGroup.size() < 7) {
            aim.score = -100f;
            return aim.score;
        }

        // Stripes player may not target solids
        if (group == 2 && number < 8) {
            aim.score = -100f;
            return aim.score;
        }

        // 8-ball can only be shot after collecting enough balls
        if (group == 2 && number == 8
                && ai.computerGroup.size() < 7) {
            aim.score = -100f;
            return aim.score;
        }

        // Index 0 of AimState.balls is treated as the cue ball. Blocker loops start at 1, so the
        // cue ball is never counted as blocking itself.
        int totalBalls = AimState.balls.size();
        float bestScore = -99.0f;

        // Evaluate against each of the 6 pockets
        for (int pocket = 0; pocket < 6; pocket++) {

            float score = 0f;

            // Angle of the line from the pocket to this ball
            float targetAngle = GLUtil.angleDegrees(
                    posX - TableGeometry.pockets[pocket][0],
                    posY - TableGeometry.pockets[pocket][1],
                    0, 0
            );

            // Ghost-ball position behind this ball on the pocket line
            float ghostX = posX + (float) Math.cos(Math.toRadians(targetAngle)) * BallConstants.radius * 2;
            float ghostY = posY + (float) Math.sin(Math.toRadians(targetAngle)) * BallConstants.radius * 2;

            // Penalise if another ball blocks the shot line
            for (int i = 1; i < totalBalls; i++) {
                if (!((Ball) AimState.balls.get(i)).pocketed
                        && AimState.balls.get(i) != this) {

                    if (AngleMath.circleBlocksSegment(
                            ((Ball) AimState.balls.get(i)).posX,
                            ((Ball) AimState.balls.get(i)).posY,
                            BallConstants.radius * 2,
                            TableGeometry.pockets[pocket][0], TableGeometry.pockets[pocket][1],
                            posX, posY)) {
                        // A ball on the path from this ball to the pocket costs 1. A ball on the
                        // cue ball's path to the ghost spot costs 5, so an obstructed cue path
                        // weighs more.
                        score -= 1;
                    }

                    if (AngleMath.circleBlocksSegment(
                            ((Ball) AimState.balls.get(i)).posX,
                            ((Ball) AimState.balls.get(i)).posY,
                            BallConstants.radius * 2,
                            ((Ball) AimState.balls.get(0)).posX,
                            ((Ball) AimState.balls.get(0)).posY,
                            ghostX, ghostY)) {
                        score -= 5;
                    }
                }
            }

            // Score the cut angle between the cue ball and the pocket line
            float ghostAngle = GLUtil.angleDegrees(
                    ghostX - posX,
                    ghostY - posY, 0, 0);

            float cueAngle = GLUtil.angleDegrees(
                    ((Ball) AimState.balls.get(0)).posX - posX,
                    ((Ball) AimState.balls.get(0)).posY - posY, 0, 0);

            // Both angles are moved into 0 to 360 before they are compared.
            if (ghostAngle < 0) ghostAngle += 360;
            if (cueAngle < 0) cueAngle += 360;

            float angleGap = Math.abs(ghostAngle - cueAngle);
            if (angleGap > 90) {
                score -= 2;
            } else {
                // The cut score runs from +1 for a straight shot down to 0 at a 90 degree cut. For
                // example, a 45 degree cut scores 0.5, and anything wider than 90 degrees costs 2.
                score += 1f - Math.abs(ghostAngle - cueAngle) / 90f;
            }

            // Bonus for closer pockets; pockets 1 and 4 count half
            float dist = (posX - TableGeometry.pockets[pocket][0]) * (posX - TableGeometry.pockets[pocket][0])
                    + (posY - TableGeometry.pockets[pocket][1]) * (posY - TableGeometry.pockets[pocket][1]);

            if (pocket == 1 || pocket == 4) {
                // dist is squared. With dist 61, the bonus is 1 - 61/305 = 0.8, or 0.4 for pockets
                // 1 and 4. It goes negative once dist is over 305.
                score += (1f - (dist / 305f)) / 2f;
            } else {
                score += (1f - (dist / 305f));
            }

            // Pockets 1 and 4 need the ball to be lined up with the opening
            if (pocket == 1 && !AngleMath.segmentsIntersect(
                    TableGeometry.jaws[3][0] - BallConstants.radius, TableGeometry.jaws[3][1],
                    TableGeometry.jaws[2][0] + BallConstants.radius, TableGeometry.jaws[2][1],
                    posX, posY,
                    TableGeometry.pockets[1][0], TableGeometry.pockets[1][1])) {
                score -= 1;
            }

            if (pocket == 4 && !AngleMath.segmentsIntersect(
                    TableGeometry.jaws[8][0] + BallConstants.radius, TableGeometry.jaws[8][1],
                    TableGeometry.jaws[9][0] - BallConstants.radius, TableGeometry.jaws[9][1],
                    posX, posY,
                    TableGeometry.pockets[4][0], TableGeometry.pockets[4][1])) {
                score -= 1;
            }

            // The comparison is strict, so ties keep the lower pocket index. If no pocket scores
            // above -99, aim.pocket keeps its previous value.
            if (score > bestScore) {
                bestScore = score;
                aim.pocket = pocket;
            }
        }

        aim.score = bestScore;
        return aim.score;
    }

    /**
     * Bank-shot AI evaluation — returns the best score and the cushion point
     * the cue ball should be banked off for that score.
     *
     * @param group Ball group being played (0 open table, 1 solids, 2 stripes).
     * @param ai             AI GUI reference for strategy context.
     * @return Array of {@code {score, bestAimX, bestAimY}}.
     */
    public final float[] evaluateBankShot(int group, AIGui ai) {

        if (group == 0 && number == 8) {
            aim.score = -100f;
            return new float[]{aim.score, 0, 0};
        }
        if (group == 1 && number > 8) {
            aim.score = -100f;
            return new float[]{aim.score, 0, 0};
        }
        if (group == 1 && number == 8
                && ai.computerGroup.size() < 7) {
            aim.score = -100f;
            return new float[]{aim.score, 0, 0};
        }
        if (group == 2 && number < 8) {
            aim.score = -100f;
            return new float[]{aim.score, 0, 0};
        }
        if (group == 2 && number == 8
                && ai.computerGroup.size() < 7) {
            aim.score = -100f;
            return new float[]{aim.score, 0, 0};
        }

        int totalBalls = AimState.balls.size();
        float bestScore = -99.0f;
        float bestAimX = 0.0f;
        float bestAimY = 0.0f;

        for (int pocket = 0; pocket < 6; pocket++) {

            // Score accumulates across the four cushions of this pocket
            float score = 0f;
            float targetAngle = GLUtil.angleDegrees(
                    posX - TableGeometry.pockets[pocket][0],
                    posY - TableGeometry.pockets[pocket][1], 0, 0);

            float ghostX = posX + (float) Math.cos(Math.toRadians(targetAngle)) * BallConstants.radius * 2;
            float ghostY = posY + (float) Math.sin(Math.toRadians(targetAngle)) * BallConstants.radius * 2;

            // The score is not reset per cushion. Each later cushion for the same pocket carries
            // the penalties and bonuses of the earlier ones, so the cushion order changes which
            // bank wins.
            for (int edge = 0; edge < 4; edge++) {
                float bankX = 0, bankY = 0;

                if (edge == 0) {
                    // Cushion at negative Y
                    float dy = Math.abs(
                            ((Ball) AimState.balls.get(0)).posY
                                    - (-TableSize.height / 2f + TableSize.offsetY + BallConstants.radius));
                    float dx = ((Ball) AimState.balls.get(0)).posX - ghostX;
                    // The bank point comes from similar triangles on the mirrored cushion. For
                    // example, with the cue ball 1 from the cushion line, the ghost spot 3 from
                    // it, and dx = 4, the bank point is 1/(3+1)*4 = 1 back from the cue ball along
                    // X.
                    bankX = ((Ball) AimState.balls.get(0)).posX - dy / (
                            Math.abs(ghostY - (-TableSize.height / 2f + TableSize.offsetY + BallConstants.radius))
                                    + dy) * dx;
                    bankY = -TableSize.height / 2f + TableSize.offsetY + BallConstants.radius;

                } else if (edge == 1) {
                    // Cushion at positive Y
                    float dy = Math.abs(
                            ((Ball) AimState.balls.get(0)).posY
                                    - (TableSize.height / 2f + TableSize.offsetY - BallConstants.radius));
                    float dx = ((Ball) AimState.balls.get(0)).posX - ghostX;
                    bankX = ((Ball) AimState.balls.get(0)).posX - dy / (
                            Math.abs(ghostY - (TableSize.height / 2f + TableSize.offsetY - BallConstants.radius))
                                    + dy) * dx;
                    bankY = TableSize.height / 2f + TableSize.offsetY - BallConstants.radius;

                } else if (edge == 2) {
                    // Right edge
                    float dx = Math.abs(
                            ((Ball) AimState.balls.get(0)).posX - (TableSize.width / 2f - BallConstants.radius));
                    float dy = ((Ball) AimState.balls.get(0)).posY - ghostY;
                    bankY = ((Ball) AimState.balls.get(0)).posY - dx / (
                            Math.abs(ghostX - (TableSize.width / 2f - BallConstants.radius)) + dx) * dy;
                    bankX = TableSize.width / 2f - BallConstants.radius;

                } else if (edge == 3) {
                    // Left edge
                    float dx = Math.abs(
                            ((Ball) AimState.balls.get(0)).posX - (-TableSize.width / 2f + BallConstants.radius));
                    float dy = ((Ball) AimState.balls.get(0)).posY - ghostY;
                    bankY = ((Ball) AimState.balls.get(0)).posY - dx / (
                            Math.abs(ghostX - (-TableSize.width / 2f + BallConstants.radius)) + dx) * dy;
                    bankX = -TableSize.width / 2f + BallConstants.radius;
                }

                for (int i = 1; i < totalBalls; i++) {
                    if (!((Ball) AimState.balls.get(i)).pocketed) {

                        if (AimState.balls.get(i) != this
                                && AngleMath.circleBlocksSegment(
                                ((Ball) AimState.balls.get(i)).posX,
                                ((Ball) AimState.balls.get(i)).posY,
                                BallConstants.radius * 2,
                                TableGeometry.pockets[pocket][0], TableGeometry.pockets[pocket][1],
                                posX, posY)) {
                            score -= 5;
                        }
                        if (AimState.balls.get(i) != this
                                && AngleMath.circleBlocksSegment(
                                ((Ball) AimState.balls.get(i)).posX,
                                ((Ball) AimState.balls.get(i)).posY,
                                BallConstants.radius * 2,
                                ghostX, ghostY,
                                bankX, bankY)) {
                            score -= 6;
                        }
                        // The cushion-to-cue-ball leg is checked against every unpocketed ball
                        // except index 0, including this ball itself.
                        if (AngleMath.circleBlocksSegment(
                                ((Ball) AimState.balls.get(i)).posX,
                                ((Ball) AimState.balls.get(i)).posY,
                                BallConstants.radius * 2,
                                bankX, bankY,
                                ((Ball) AimState.balls.get(0)).posX,
                                ((Ball) AimState.balls.get(0)).posY)) {
                            score -= 6;
                        }
                    }
                }

                if (pocket == 1) {
                    if (!AngleMath.segmentsIntersect(
                            TableGeometry.jaws[3][0] - BallConstants.radius, TableGeometry.jaws[3][1],
                            TableGeometry.jaws[2][0] + BallConstants.radius, TableGeometry.jaws[2][1],
                            posX, posY,
                            TableGeometry.pockets[1][0], TableGeometry.pockets[1][1])) {
                        score -= 1;
                    }
                    // A bank point that falls between the side-pocket jaws costs 20, which in
                    // practice rules out banking into the mouth.
                    if (bankX > TableGeometry.jaws[2][0] && bankX < TableGeometry.jaws[3][0]) {
                        score -= 20;
                    }
                }

                if (pocket == 4) {
                    if (!AngleMath.segmentsIntersect(
                            TableGeometry.jaws[8][0] + BallConstants.radius, TableGeometry.jaws[8][1],
                            TableGeometry.jaws[9][0] - BallConstants.radius, TableGeometry.jaws[9][1],
                            posX, posY,
                            TableGeometry.pockets[4][0], TableGeometry.pockets[4][1])) {
                        score -= 1;
                    }
                    if (bankX > TableGeometry.jaws[8][0] && bankX < TableGeometry.jaws[9][0]) {
                        score -= 20;
                    }
                }

                float ghostAngle = GLUtil.angleDegrees(
                        ghostX - posX, ghostY - posY, 0, 0);
                float bankAngle = GLUtil.angleDegrees(
                        bankX - ghostX, bankY - ghostY, 0, 0);
                if (ghostAngle < 0) ghostAngle += 360;
                if (bankAngle < 0) bankAngle += 360;

                if (Math.abs(ghostAngle - bankAngle) > 90) {
                    score -= 5;
                } else {
                    score += 1f - Math.abs(ghostAngle - bankAngle) / 90f;
                }

                // Unlike the direct shot, this distance bonus is not halved for the side pockets.
                score += 1f - (
                        (posX - TableGeometry.pockets[pocket][0]) * (posX - TableGeometry.pockets[pocket][0])
                                + (posY - TableGeometry.pockets[pocket][1]) * (posY - TableGeometry.pockets[pocket][1]))
                        / 305f;

                if (score > bestScore) {
                    bestScore = score;
                    bestAimX = bankX;
                    bestAimY = bankY;
                    aim.pocket = pocket;
                }
            }
        }

        aim.score = bestScore;
        return new float[]{aim.score, bestAimX, bestAimY};
    }

    /**
     * AI evaluation that also returns an aiming point on the pocket line,
     * five ball radii behind this ball.
     *
     * @param group Ball group being played (0 open table, 1 solids, 2 stripes).
     * @param ai             AI GUI reference for strategy context.
     * @return Array of {@code {score, bestAimX, bestAimY}}.
     */
    public final float[] evaluateShotAimPoint(int group, AIGui ai) {

        if (group == 0 && number == 8) {
            aim.score = -100f;
            return new float[]{aim.score, 0, 0};
        }
        if (group == 1 && number > 8) {
            aim.score = -100f;
            return new float[]{aim.score, 0, 0};
        }
        if (group == 1 && number == 8
                && ai.computerGroup.size() < 7) {
            aim.score = -100f;
            return new float[]{aim.score, 0, 0};
        }
        if (group == 2 && number < 8) {
            aim.score = -100f;
            return new float[]{aim.score, 0, 0};
        }
        if (group == 2 && number == 8
                && ai.computerGroup.size() < 7) {
            aim.score = -100f;
            return new float[]{aim.score, 0, 0};
        }

        int totalBalls = AimState.balls.size();
        float bestScore = -99.0f;
        float bestAimX = 0.0f;
        float bestAimY = 0.0f;

        for (int pocket = 0; pocket < 6; pocket++) {

            float score = 0f;
            float targetAngle = GLUtil.angleDegrees(
                    posX - TableGeometry.pockets[pocket][0],
                    posY - TableGeometry.pockets[pocket][1], 0, 0);

            float ghostX = posX + (float) Math.cos(Math.toRadians(targetAngle)) * BallConstants.radius * 2;
            float ghostY = posY + (float) Math.sin(Math.toRadians(targetAngle)) * BallConstants.radius * 2;
            // The aim point returned lies five radii from this ball along the pocket line, past
            // the ghost spot at two radii. Only the stretch between those two points is checked
            // for blockers.
            float farX = posX + (float) Math.cos(Math.toRadians(targetAngle)) * BallConstants.radius * 5;
            float farY = posY + (float) Math.sin(Math.toRadians(targetAngle)) * BallConstants.radius * 5;

            for (int i = 1; i < totalBalls; i++) {
                if (!((Ball) AimState.balls.get(i)).pocketed
                        && AimState.balls.get(i) != this) {

                    if (AngleMath.circleBlocksSegment(
                            ((Ball) AimState.balls.get(i)).posX,
                            ((Ball) AimState.balls.get(i)).posY,
                            BallConstants.radius * 2,
                            TableGeometry.pockets[pocket][0], TableGeometry.pockets[pocket][1],
                            posX, posY)) {
                        score -= 1;
                    }

                    if (AngleMath.circleBlocksSegment(
                            ((Ball) AimState.balls.get(i)).posX,
                            ((Ball) AimState.balls.get(i)).posY,
                            BallConstants.radius * 2,
                            ghostX, ghostY,
                            farX, farY)) {
                        score -= 3;
                    }
                }
            }

            if (pocket == 1 && !AngleMath.segmentsIntersect(
                    TableGeometry.jaws[3][0] - BallConstants.radius, TableGeometry.jaws[3][1],
                    TableGeometry.jaws[2][0] + BallConstants.radius, TableGeometry.jaws[2][1],
                    posX, posY,
                    TableGeometry.pockets[1][0], TableGeometry.pockets[1][1])) {
                score -= 1;
            }

            if (pocket == 4 && !AngleMath.segmentsIntersect(
                    TableGeometry.jaws[8][0] + BallConstants.radius, TableGeometry.jaws[8][1],
                    TableGeometry.jaws[9][0] - BallConstants.radius, TableGeometry.jaws[9][1],
                    posX, posY,
                    TableGeometry.pockets[4][0], TableGeometry.pockets[4][1])) {
                score -= 1;
            }

            float dist = (posX - TableGeometry.pockets[pocket][0]) * (posX - TableGeometry.pockets[pocket][0])
                    + (posY - TableGeometry.pockets[pocket][1]) * (posY - TableGeometry.pockets[pocket][1]);

            if (pocket == 1 || pocket == 4) {
                score += (1f - (dist / 305f)) / 2f;
            } else {
                score += (1f - (dist / 305f));
            }

            if (score > bestScore) {
                bestScore = score;
                bestAimX = farX;
                bestAimY = farY;
                aim.pocket = pocket;
            }
        }

        aim.score = bestScore;
        return new float[]{aim.score, bestAimX, bestAimY};
    }

    // ─────────────────────────────────────────────────────────────────────────
    // OpenGL rendering
    // ─────────────────────────────────────────────────────────────────────────

    /**
     * Draws this ball at its current position.
     * Handles both normal play (rotating sphere) and
     * pocket animation (scales down before disappearing).
     *
     * @param gl OpenGL instance.
     */
    public final void draw(GL10 gl) {
        if (fadedOut) return;

        if (pocketed) {
            // Shrink the ball as it drops into the pocket
            gl.glPushMatrix();
            gl.glTranslatef(posX, posY, depth);
            // lastX and lastY are written during draw and read by drawShadow and drawGlow. Those
            // should be drawn after this call in the same frame.
            lastX = posX;
            lastY = posY;
            gl.glRotatef(90f, 1, 0, 0);
            gl.glRotatef(90f, 0, 1, 0);
            // The scale starts at 1.1 but is capped at 1, so the ball holds full size for the
            // first frames. After 16 steps of 0.05 it reaches 0.3 and is marked faded out. It is
            // then reset to 1.5 for the next time the ball is pocketed.
            gl.glScalef(
                    Math.min(1, scale),
                    Math.min(1, scale),
                    Math.min(1, scale));
            scale -= 0.05f;

            if (scale <= 0.3f) {
                fadedOut = true;
                scale = 1.5f;
            }

            mesh.draw(gl, textureId);
            gl.glPopMatrix();

        } else {
            // Normal rendering with the rolling rotation
            gl.glPushMatrix();
            gl.glTranslatef(posX, posY, depth);
            lastX = posX;
            lastY = posY;
            gl.glRotatef(0, 1, 0, 0);
            gl.glRotatef(0, 0, 1, 0);
            gl.glRotatef(0, 0, 0, 1);
            if (angle != 0) {
                gl.glRotatef(angle, axisX, axisY, axisZ);
            }
            mesh.draw(gl, textureId);
            gl.glPopMatrix();
        }
    }

    /**
     * Draws the ball's drop shadow beneath it.
     * Skipped if the ball has been pocketed.
     *
     * @param gl         OpenGL instance.
     * @param shadowDepth Z depth offset for this shadow layer.
     */
    public final void drawShadow(GL10 gl, int shadowDepth) {
        // A pocketed ball casts no shadow, but it is still drawn while it shrinks.
        if (pocketed) return;

        gl.glPushMatrix();
        GLUtil.placeSprite(
                gl,
                lastX, lastY,
                depth + BallConstants.radius * 2 + (float) shadowDepth * 0.01f,
                depth);
        // The shadow is scaled with a depth of five radii on Y but two on X, so its Y scale uses a
        // different depth from its X scale.
        gl.glScalef(
                GLUtil.projectedScale(
                        depth + BallConstants.radius * 2 + (float) shadowDepth * 0.01f,
                                depth),
                GLUtil.projectedScale(
                        depth + BallConstants.radius * 5 + (float) shadowDepth * 0.01f,
                                depth),
                1);
        shadow.draw(gl);
        gl.glPopMatrix();
    }

    /**
     * Draws the ball's glow ring (pulsing effect).
     * Skipped if pocketed or pulse is too dim.
     *
     * @param gl          OpenGL instance.
     * @param depthOffset Z depth layer.
     * @param glowSprite  Glow ring texture sprite.
     */
    public final void drawGlow(GL10 gl, int depthOffset, Texture glowSprite) {
        // The glow shows only while the pulse is at or above 0.7, which is roughly the first 60
        // calls of each cycle.
        if (pocketed || pulse < 0.7) return;

        gl.glPushMatrix();
        GLUtil.placeSprite(
                gl,
                lastX, lastY,
                depth + (float) depthOffset * 0.01f,
                depth);
        gl.glScalef(
                pulse * GLUtil.projectedScale(
                        depth + (float) depthOffset * 0.01f,
                        depth),
                pulse * GLUtil.projectedScale(
                        depth + (float) depthOffset * 0.01f,
                        depth),
                1);
        // The alpha falls with the square of the pulse: 0.5 at pulse 1.0, and 0.245 at pulse 0.7.
        // The colour is reset afterwards so later draws are not tinted.
        gl.glColor4f(1, 1, 1, pulse * pulse / 2);
        glowSprite.draw(gl);
        gl.glColor4f(1, 1, 1, 1);
        gl.glPopMatrix();
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Physics
    // ─────────────────────────────────────────────────────────────────────────

    /**
     * Marks this ball as pocketed but keeps it visible for drop animation.
     *
     * @param pocketed True to halt movement but still render the ball.
     */
    public final void setPocketed(boolean pocketed) {
        this.pocketed = pocketed;
    }

    /**
     * Checks whether this ball overlaps with any other ball in the list.
     *
     * @param balls List of all balls to check against.
     * @return True if an overlap is detected.
     */
    public final boolean overlapsAny(ArrayList balls) {
        for (int i = 0, len = balls.size(); i < len; i++) {
            Ball other = (Ball) balls.get(i);
            if (other != this && !other.pocketed) {
                float dx = posX - other.posX;
                float dy = posY - other.posY;
                // The squared distance is compared with (2r)², so balls that exactly touch count
                // as overlapping. Pocketed balls and this ball itself are skipped.
                if (dx * dx + dy * dy <= 4 * BallConstants.radius * BallConstants.radius) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Moves the ball by one physics tick and handles all collision types:
     * ball-to-ball, rail bounces, pocket jaw bounces, and applying a
     * pending cue strike.
     *
     * @param balls All balls on the table.
     * @param math  Geometry helper that also plays the collision sound.
     * @return True when the ball is pocketed, has stopped, or moved without
     *         bouncing off a cushion.
     */
    public final boolean move(ArrayList balls, AngleMath math) {
        // Skip physics if pocketed or nearly stopped
        if (pocketed) {
            return true;
        }

        float speedSquared = velX * velX + velY * velY;
        // speedSquared is the squared speed, so 0.010000001 stops the ball once its speed
        // falls below about 0.1. This zeroes rollDistance and both velocity components, and the call reports
        // the ball as at rest.
        if (speedSquared < 0.010000001f) {
            rollDistance = 0;
            velX = velY = 0;
            return true;
        }

        float prevX = posX;
        float prevY = posY;
        posX += velX * GLUtil.timeStep;
        posY += velY * GLUtil.timeStep;

        // Check whether the cue contact point lies within this tick's movement
        if (hitPending && number == 0) {
            float[] contact = Cue.contactPoint();
            if (!(contact[0] < Math.min(posX, prevX))
                    && !(contact[0] > Math.max(posX, prevX))
                    && !(contact[1] < Math.min(posY, prevY))
                    && !(contact[1] > Math.max(posY, prevY))) {
                contactReached = true;
            } else {
                contactReached = false;
            }
        }

        int ballCount = balls.size();
        Ball currentBall = null;
        boolean collision = false;

        // Ball-to-ball collision check
        for (int i = 0; i < ballCount; i++) {
            currentBall = (Ball) balls.get(i);

            if (currentBall == this || currentBall.pocketed) continue;

            float dx = posX - currentBall.posX;
            float dy = posY - currentBall.posY;
            float dist = AngleMath.length(new float[]{dx, dy});

            // A float differs from itself only when it is NaN, so a NaN distance never counts as a
            // contact.
            if (dist != dist) {
                    // Distance is NaN: no collision
                } else if (!contactReached && dist > BallConstants.contactDistance) {
                    // Contact point not reached and balls not touching
                } else if (!currentBall.isTarget && dist > BallConstants.contactDistance) {
                    // Ball not flagged and not touching
            } else {
                boolean applyHitVelocity = false;

                // Pending strike: move to the contact point; otherwise push apart
                if (hitPending) {
                    hitPending = false;
                    contactReached = false;
                    currentBall.isTarget = false;

                    float[] contact = Cue.contactPoint();
                    posX = contact[0];
                    posY = contact[1];
                    dx = posX - currentBall.posX;
                    dy = posY - currentBall.posY;
                    dist = AngleMath.length(new float[]{dx, dy});
                    // Spin from the cue is added below only when the aim offset is not zero on
                    // both axes.
                    applyHitVelocity = (surfaceView.aimX != 0 || surfaceView.aimY != 0);
                } else if (dist < BallConstants.contactDistance) {
                    // This backs this ball off along its own direction of travel by the overlap
                    // depth. For example, with velocity (3, 4) and an overlap of 0.05, the ball
                    // moves back by (0.03, 0.04), which is 0.05 along the path.
                    float overlap = BallConstants.contactDistance - dist;
                    float hypotenuse = (float)
                            Math.sqrt(velX * velX + velY * velY);
                    // If the square root gives NaN, velX + velY is used as the divisor instead.
                    if (hypotenuse != hypotenuse) hypotenuse = velX + velY;

                    posX -= velX * overlap / hypotenuse;
                    posY -= velY * overlap / hypotenuse;
                    dx = posX - currentBall.posX;
                    dy = posY - currentBall.posY;
                    dist = AngleMath.length(new float[]{dx, dy});
                }

                // Decompose the other ball's velocity along the collision axis
                float TMPotherParallelX = 0.0f;
                float TMPotherParallelY = 0.0f;
                float TMPotherPerpX = 0.0f;
                float TMPotherPerpY = 0.0f;

                float otherVel = (float)
                        Math.sqrt(
                                currentBall.velX * currentBall.velX
                                        + currentBall.velY * currentBall.velY);

                // The other ball is split into components along the collision axis only when its
                // speed is above 0.1. Below that, both its parts stay zero, and this ball gains no
                // parallel push from it.
                if (0.1f < otherVel) {
                    float angle = AngleMath.angleBetween(
                            new float[]{currentBall.velX, currentBall.velY},
                            new float[]{dx, dy});
                    // angleBetween's result goes straight into Math.cos, so it is taken as
                    // radians. The cosine times the speed is the projection onto dx, dy, and
                    // dividing by dist turns dx, dy into a unit axis.
                    float parallelMag = (float) Math.cos(angle) * otherVel;
                    TMPotherParallelX = parallelMag / dist * dx;
                    TMPotherParallelY = parallelMag / dist * dy;
                    TMPotherPerpX = currentBall.velX - TMPotherParallelX;
                    TMPotherPerpY = currentBall.velY - TMPotherParallelY;
                }

                // Decompose this ball's velocity along the same axis
                float thisParallelX = 0.0f;
                float thisParallelY = 0.0f;
                float thisPerpX = 0.0f;
                float thisPerpY = 0.0f;

                float thisVel = (float)
                        Math.sqrt(velX * velX + velY * velY);
                // The collision sound volume scales with this ball's speed. A speed of 13 plays at
                // 0.5, and a speed of 26 plays at 1.0.
                math.activity.player.play(2, 0, thisVel / 26f);

                if (0.1f < thisVel) {
                    float angle = AngleMath.angleBetween(new float[]{velX, velY},
                            new float[]{dx, dy});
                    float parallelMag = thisVel * (float) Math.cos(angle);
                    thisParallelX = parallelMag / dist * dx;
                    thisParallelY = parallelMag / dist * dy;
                    thisPerpX = velX - thisParallelX;
                    thisPerpY = velY - thisParallelY;
                }

                // Exchange parallel components (elastic collision)
                velX = thisPerpX + TMPotherParallelX;
                velY = thisPerpY + TMPotherParallelY;

                // Add the cue's spin when the strike was pending
                if (applyHitVelocity) {
                    velX += (float)
                            (GLUtil.shotPower
                                    * Math.cos(Math.toRadians(Camera.angle))
                                    * (surfaceView.aimY / 1.6) * 0.3);
                    velY += (float)
                            (GLUtil.shotPower
                                    * Math.sin(Math.toRadians(Camera.angle))
                                    * (surfaceView.aimY / 1.6) * 0.3);
                    velX += (float)
                            (GLUtil.shotPower
                                    * Math.sin(Math.toRadians(Camera.angle))
                                    * (surfaceView.aimX / 1.6) * 0.2);
                    velY += (float)
                            (GLUtil.shotPower
                                    * Math.cos(Math.toRadians(Camera.angle))
                                    * (-surfaceView.aimX / 1.6) * 0.2);
                }

                currentBall.velX = TMPotherPerpX + thisParallelX;
                currentBall.velY = TMPotherPerpY + thisParallelY;

                float mag = currentBall.velX * currentBall.velX
                        + currentBall.velY * currentBall.velY;

                // Scale up very slow velocities of the struck ball
                if (0.010000001f > mag) {
                    currentBall.velX = 0.010000001f * currentBall.velX / mag;
                    currentBall.velY = 0.010000001f * currentBall.velY / mag;
                }

                // Both balls restart their rolling distance after the contact, so their rolling
                // angle starts again from zero.
                rollDistance = 0.0f;
                currentBall.rollDistance = 0.0f;
                collision = true;
            }

            // At most one ball-to-ball contact is resolved per tick. The first match in list order
            // wins.
            if (collision) break;
        }

        surfaceView.rackBroken = true;

        // Record the number of the first ball the cue ball touches after a shot
        if (collision && surfaceView.shotInProgress) {
            surfaceView.firstContact = currentBall.number;
            surfaceView.shotInProgress = false;
        }

        // A null wallHit means no straight rail was struck this tick. The pocket-jaw pass below
        // runs only in that case.
        Boolean wallHit = null;

        // Wall bounce detection
        if (posX <= -TableSize.width / 2 + BallConstants.radius
                || posX >= TableSize.width / 2 - BallConstants.radius
                || posY <= -TableSize.height / 2 + BallConstants.radius + TableSize.offsetY
                || posY >= TableSize.height / 2 - BallConstants.radius + TableSize.offsetY) {

            // Rails at positive / negative Y
            if ((posY >= TableGeometry.jaws[1][1] - BallConstants.radius
                    && (posX > TableGeometry.jaws[1][0] && posX < TableGeometry.jaws[2][0]
                    || posX > TableGeometry.jaws[3][0] && posX < TableGeometry.jaws[4][0]))) {
                // The code forces the sign of the velocity instead of negating it. This keeps a
                // ball that is still inside the rail on the next tick from flipping back outwards.
                velY = -Math.abs(velY);
                wallHit = true;
            } else if (posY < TableGeometry.jaws[7][1] + BallConstants.radius
                    && (posX > TableGeometry.jaws[1][0] && posX < TableGeometry.jaws[2][0]
                    || posX > TableGeometry.jaws[3][0] && posX < TableGeometry.jaws[4][0])) {
                velY = Math.abs(velY);
                wallHit = true;

                // Left rail
            } else if (posX < TableGeometry.jaws[0][0] + BallConstants.radius
                    && posY > TableGeometry.jaws[6][1]
                    && posY < TableGeometry.jaws[0][1]) {
                velX = Math.abs(velX);
                wallHit = true;

                // Right rail
            } else if (posX > TableGeometry.jaws[5][0] - BallConstants.radius
                    && posY > TableGeometry.jaws[6][1]
                    && posY < TableGeometry.jaws[0][1]) {
                velX = -Math.abs(velX);
                wallHit = true;
            }

            // If the pending strike lands during a rail bounce, the cue ball is placed at the
            // contact point, and the spin is added in the same way as in the ball-to-ball branch.
            if (wallHit != null && hitPending) {
                float[] contact = Cue.contactPoint();
                posX = contact[0];
                posY = contact[1];

                if (surfaceView.aimY != 0 || surfaceView.aimX != 0) {
                    velX += (float)
                            (GLUtil.shotPower
                                    * Math.cos(Math.toRadians(Camera.angle))
                                    * (surfaceView.aimY / 1.6) * 0.3);
                    velY += (float)
                            (GLUtil.shotPower
                                    * Math.sin(Math.toRadians(Camera.angle))
                                    * (surfaceView.aimY / 1.6) * 0.3);
                    velX += (float)
                            (GLUtil.shotPower
                                    * Math.sin(Math.toRadians(Camera.angle))
                                    * (surfaceView.aimX / 1.6) * 0.2);
                    velY += (float)
                            (GLUtil.shotPower
                                    * Math.cos(Math.toRadians(Camera.angle))
                                    * (-surfaceView.aimX / 1.6) * 0.2);
                    hitPending = false;
                }

                // Each rail contact costs 1.2% of the speed, and the tick ends early without the
                // rolling update.
                velX *= 0.988f;
                velY *= 0.988f;
                hitPending = false;
                return false;
            }
        }

        // Near the cushions but not on a straight rail: test the pocket jaws
        if (wallHit == null && (posX <= -TableSize.width / 2 + BallConstants.radius || posX >= TableSize.width
                / 2 - BallConstants.radius || posY <= -TableSize.height / 2 + BallConstants.radius + TableSize.offsetY
                || posY >= TableSize.height / 2 - BallConstants.radius + TableSize.offsetY)) {

            for (int jaw = 0; jaw < 12; jaw++) {
                boolean jawHit = false;

                float jawX = TableGeometry.jaws[jaw][0];
                float jawY = TableGeometry.jaws[jaw][1];

                // Each jaw is tested only while the ball moves towards it
                if (jaw == 0) {
                    if ((velX >= 0 || velY <= 0 || velY < -velX)
                            && posY > jawY
                            && (velX <= 0 || velY <= 0)
                            && AngleMath.circleBlocksSegment(
                            posX, posY, BallConstants.radius,
                            jawX, jawY,
                            jawX - 0.2f, jawY + 0.2f)) {
                        jawHit = true;
                    }
                }

                if (jaw == 5) {
                    if ((velX <= 0 || velY <= 0 || velY < velX)
                            && posY > jawY
                            && (velX >= 0 || velY <= 0)
                            && AngleMath.circleBlocksSegment(
                            posX, posY, BallConstants.radius,
                            jawX, jawY,
                            jawX + 0.2f, jawY + 0.2f)) {
                        jawHit = true;
                    }
                }

                if (jaw == 1) {
                    if ((velX >= 0 || velY <= 0 || velY > -velX)
                            && posX < jawX
                            && (velX >= 0 || velY >= 0)
                            && AngleMath.circleBlocksSegment(
                            posX, posY, BallConstants.radius,
                            jawX, jawY,
                            jawX - 0.2f, jawY + 0.2f)) {
                        jawHit = true;
                    }
                }

                if (jaw == 7) {
                    if ((velX >= 0 || velY >= 0 || -velY > -velX)
                            && posX < jawX
                            && AngleMath.circleBlocksSegment(
                            posX, posY, BallConstants.radius,
                            jawX, jawY,
                            jawX - 0.2f, jawY - 0.2f)) {
                        jawHit = true;
                    }
                }

                // Jaws 2, 3, 8 and 9 use point tests instead of segments. They check the jaw point
                // and a point 0.06666667 away diagonally in X and Y for lying inside the ball, and
                // they ignore the direction of travel.
                if (jaw == 2) {
                    if (AngleMath.pointInsideBall(
                            TableGeometry.jaws[jaw][0], TableGeometry.jaws[jaw][1], this)
                            || AngleMath.pointInsideBall(
                            TableGeometry.jaws[jaw][0] + 0.06666667f,
                            TableGeometry.jaws[jaw][1] + 0.06666667f,
                            this)) {
                        jawHit = true;
                    }
                } else if (jaw == 8) {
                    if (AngleMath.pointInsideBall(
                            TableGeometry.jaws[jaw][0], TableGeometry.jaws[jaw][1], this)
                            || AngleMath.pointInsideBall(
                            TableGeometry.jaws[jaw][0] + 0.06666667f,
                            TableGeometry.jaws[jaw][1] - 0.06666667f,
                            this)) {
                        jawHit = true;
                    }
                } else if (jaw == 3) {
                    if (AngleMath.pointInsideBall(
                            TableGeometry.jaws[jaw][0], TableGeometry.jaws[jaw][1], this)
                            || AngleMath.pointInsideBall(
                            TableGeometry.jaws[jaw][0] - 0.06666667f,
                            TableGeometry.jaws[jaw][1] + 0.06666667f,
                            this)) {
                        jawHit = true;
                    }
                } else if (jaw == 9) {
                    if (AngleMath.pointInsideBall(
                            TableGeometry.jaws[jaw][0], TableGeometry.jaws[jaw][1], this)
                            || AngleMath.pointInsideBall(
                            TableGeometry.jaws[jaw][0] - 0.06666667f,
                            TableGeometry.jaws[jaw][1] - 0.06666667f,
                            this)) {
                        jawHit = true;
                    }
                } else if (jaw == 4) {
                    if ((velX <= 0 || velY <= 0 || velY > velX)
                            && posX > jawX
                            && (velX <= 0 || velY >= 0)
                            && AngleMath.circleBlocksSegment(
                            posX, posY, BallConstants.radius,
                            jawX, jawY,
                            jawX + 0.2f, jawY + 0.2f)) {
                        jawHit = true;
                    }
                } else if (jaw == 10) {
                    if ((velX <= 0 || velY >= 0 || -velY > velX)
                            && posX > jawX
                            && (velX <= 0 || velY <= 0)
                            && AngleMath.circleBlocksSegment(
                            posX, posY, BallConstants.radius,
                            jawX, jawY,
                            jawX + 0.2f, jawY - 0.2f)) {
                        jawHit = true;
                    }
                } else if (jaw == 6) {
                    if ((velX >= 0 || velY >= 0 || -velY < -velX)
                            && posY < jawY
                            && (velX <= 0 || velY >= 0)
                            && AngleMath.circleBlocksSegment(
                            posX, posY, BallConstants.radius,
                            jawX, jawY,
                            jawX - 0.2f, jawY - 0.2f)) {
                        jawHit = true;
                    }
                } else if (jaw == 11) {
                    // The branches are inverted: the first condition lists the cases where the
                    // ball moves away from jaw 11, and only the else branch tests for contact.
                    if ((velX > 0 && velY < 0 && -velY >= velX)
                            || posY >= jawY
                            || (velX < 0 && velY < 0)) {
                        // Moving away from this jaw
                    } else if (AngleMath.circleBlocksSegment(
                            posX, posY, BallConstants.radius,
                            jawX, jawY,
                            jawX + 0.2f, jawY - 0.2f)) {
                        jawHit = true;
                    }
                }

                if (jawHit) {
                    float tmpX = velX;

                    // The first group mirrors the velocity across the line y = -x, so (1, 0)
                    // becomes (0, -1). The second group mirrors it across y = x, so (1, 0) becomes
                    // (0, 1). Other jaw indices keep their velocity and only lose speed.
                    switch (jaw) {
                        case 0:
                        case 1:
                        case 10:
                        case 11:
                            velX = -velY;
                            velY = -tmpX;
                            break;

                        case 4:
                        case 5:
                        case 6:
                        case 7:
                            velX = velY;
                            velY = tmpX;
                            break;
                    }

                    // Hitting a jaw drops any pending strike. After that, the cue contact logic no
                    // longer applies to this shot.
                    if (hitPending) {
                        hitPending = false;
                    }

                    velX *= 0.988f;
                    velY *= 0.988f;
                    return false;
                }
            }
        }

        // No rail hit: roll the ball
        if (wallHit == null) {
            // rollDistance adds squared speed times timeStep each tick. Dividing by the radius gives the roll
            // angle in radians, and it is then turned into degrees for glRotatef.
            rollDistance += speedSquared * GLUtil.timeStep;
            angle = (float) Math.toDegrees(rollDistance / BallConstants.radius);
            // The spin axis is the velocity turned by 90 degrees, (-velY, velX). A ball moving
            // along +X therefore rotates about the Y axis.
            axisX = -velY;
            axisY = velX;
            // The rolling friction removes 1.2% of the velocity per tick. A speed of 1.0 falls
            // below 0.1 after about 191 ticks.
            velX *= 0.988f;
            velY *= 0.988f;
        } else {
            // This restores the position from before the move, so the ball does not end the tick
            // inside the cushion.
            posX = prevX;
            posY = prevY;
            velX *= 0.988f;
            velY *= 0.988f;

            float currentSpeed = velX * velX + velY * velY;

            // Only a nearly stopped ball is clamped inside the cushion lines. This keeps a resting
            // ball from staying outside the playing area.
            if (currentSpeed < 0.010000001f) {
                posX = Math.min(TableSize.width / 2 - BallConstants.radius, posX);
                posX = Math.max(-TableSize.width / 2 + BallConstants.radius, posX);
                posY = Math.max(-TableSize.height / 2 + TableSize.offsetY + BallConstants.radius, posY);
                posY = Math.min(TableSize.height / 2 + TableSize.offsetY - BallConstants.radius, posY);
            }

            return false;
        }

        return true;
    }

    /**
     * Moves the ball to a resting spot beside the nearest pocket.
     */
    public final void snapToPocket() {
        int nearestPocket = 0;
        // The search starts from pocket 0 and replaces the nearest pocket only on a strictly
        // smaller squared distance, so ties keep the lower index.
        float bestDist = (posX - TableGeometry.pockets[0][0]) * (posX - TableGeometry.pockets[0][0])
                + (posY - TableGeometry.pockets[0][1]) * (posY - TableGeometry.pockets[0][1]);

        for (int i = 1; i < 6; i++) {
            float dist = (posX - TableGeometry.pockets[i][0]) * (posX - TableGeometry.pockets[i][0])
                    + (posY - TableGeometry.pockets[i][1]) * (posY - TableGeometry.pockets[i][1]);
            if (dist < bestDist) {
                nearestPocket = i;
                bestDist = dist;
            }
        }

        // Corner pockets place the ball diagonally outside the pocket, by one radius plus 0.9 of
        // the margin on each axis. Side pockets 1 and 4 shift the ball only in Y, by one radius
        // plus the full margin.
        if (nearestPocket == 0) {
            posX = TableGeometry.pockets[0][0] - BallConstants.radius - TableGeometry.pocketMargin * 0.9f;
            posY = TableGeometry.pockets[0][1] + BallConstants.radius + TableGeometry.pocketMargin * 0.9f;
        } else if (nearestPocket == 1) {
            posX = TableGeometry.pockets[1][0];
            posY = TableGeometry.pockets[1][1] + TableGeometry.pocketMargin + BallConstants.radius;
        } else if (nearestPocket == 2) {
            posX = TableGeometry.pockets[2][0] + BallConstants.radius + TableGeometry.pocketMargin * 0.9f;
            posY = TableGeometry.pockets[2][1] + BallConstants.radius + TableGeometry.pocketMargin * 0.9f;
        } else if (nearestPocket == 3) {
            posX = TableGeometry.pockets[3][0] - BallConstants.radius - TableGeometry.pocketMargin * 0.9f;
            posY = TableGeometry.pockets[3][1] - BallConstants.radius - TableGeometry.pocketMargin * 0.9f;
        } else if (nearestPocket == 4) {
            posX = TableGeometry.pockets[4][0];
            posY = TableGeometry.pockets[4][1] - TableGeometry.pocketMargin - BallConstants.radius;
        } else if (nearestPocket == 5) {
            posX = TableGeometry.pockets[5][0] + BallConstants.radius + TableGeometry.pocketMargin * 0.9f;
            posY = TableGeometry.pockets[5][1] - BallConstants.radius - TableGeometry.pocketMargin * 0.9f;
        }
    }

    public final float getDepth() {
        return depth;
    }

    public final float getLastY() {
        return lastY;
    }

    public final float getLastX() {
        return lastX;
    }
}
