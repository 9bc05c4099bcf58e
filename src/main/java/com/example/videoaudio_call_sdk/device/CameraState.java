/*
 * Immutable snapshot of the camera: the active direction and the number of cameras. A state counts
 * as enabled for every direction but NONE, so PENDING is enabled.
 */
package com.example.videoaudio_call_sdk.device;

import androidx.annotation.NonNull;

/**
 * Which camera is active and whether it is on.
 */
public class CameraState {

    /**
     * Starting value before any camera is known: direction NONE and zero cameras, so isEnabled is
     * false.
     */
    public static final CameraState UNKNOWN = new CameraState(Direction.NONE, 0);

    private final Direction activeDirection;
    private final int cameraCount;

    public CameraState(@NonNull Direction activeDirection, int cameraCount) {
        this.activeDirection = activeDirection;
        this.cameraCount = cameraCount;
    }

    public int getCameraCount() {
        return cameraCount;
    }

    public @NonNull Direction getActiveDirection() {
        return activeDirection;
    }

    public boolean isEnabled() {
        return activeDirection != Direction.NONE;
    }

    public enum Direction {
        FRONT, BACK, NONE, PENDING;

        public boolean isUsable() {
            return this == FRONT || this == BACK;
        }

        /**
         * FRONT and BACK swap; NONE and PENDING return themselves.
         */
        public Direction switchDirection() {
            switch (this) {
                case FRONT:
                    return BACK;
                case BACK:
                    return FRONT;
                default:
                    return this;
            }
        }
    }
}
