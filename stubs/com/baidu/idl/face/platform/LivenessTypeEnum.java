package com.baidu.idl.face.platform;

/**
 * Stand-in for the face SDK's liveness actions, each with its prompt. JavaScript gives them by
 * ordinal, so the order stays.
 */
public enum LivenessTypeEnum {
    Eye("请眨眨眼"),
    Mouth("请张张嘴"),
    HeadUp("请缓慢抬头"),
    HeadDown("请缓慢低头"),
    HeadLeft("请向左缓慢转头"),
    HeadRight("请向右缓慢转头"),
    HeadLeftOrRight("请向左或向右转头");

    private final String prompt;

    LivenessTypeEnum(String prompt) {
        this.prompt = prompt;
    }

    public String getPrompt() {
        return prompt;
    }
}
