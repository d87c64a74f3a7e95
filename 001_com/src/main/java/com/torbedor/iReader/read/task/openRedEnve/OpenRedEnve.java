package com.torbedor.iReader.read.task.openRedEnve;

import java.util.List;

/**
 * The red envelope config of the reader (fetchOpenRedEnve's body, decoded with fastjson): how many envelopes
 * the user opened (progress) and the reward tiers, each for the claims its frequency names ("3", "2-5", ">=6").
 */
public class OpenRedEnve {
    private int progress;
    private List<Rule> rules;

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public List<Rule> getRules() {
        return rules;
    }

    public void setRules(List<Rule> rules) {
        this.rules = rules;
    }

    public static class Rule {
        private String frequency;

        public String getFrequency() {
            return frequency;
        }

        public void setFrequency(String frequency) {
            this.frequency = frequency;
        }

        @Override
        public String toString() {
            return "Rule{frequency='" + frequency + "'}";
        }
    }
}
