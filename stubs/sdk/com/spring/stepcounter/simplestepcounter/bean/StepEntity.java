/* Replacement for the step-counter library's day row (library not served): the day's steps. */
package com.spring.stepcounter.simplestepcounter.bean;

public class StepEntity {
    private final String steps;

    public StepEntity(String steps) {
        this.steps = steps;
    }

    public String getSteps() {
        return steps;
    }
}
