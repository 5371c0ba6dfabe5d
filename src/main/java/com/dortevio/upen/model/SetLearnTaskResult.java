/*
 * Result of setting a learn task, with numeric state and task id.
 */
package com.dortevio.upen.model;

public class SetLearnTaskResult {
    public int State;
    public int TaskId;
    public String code;
    public String message;
}
