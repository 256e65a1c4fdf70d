/*
 * Ordered stages of the key flow; ordinals double as failure codes in AbstractStageExecutor.
 */
package com.albelia.mycheck_assabloy.steps

internal enum class Stage {
    ZERO_STATE,
    STARTUP_APPLICATION,
    SETUP_ENDPOINT,
    UPDATE_ENDPOINT,
    LOAD_KEYS,
    FINISH_STATE
}
