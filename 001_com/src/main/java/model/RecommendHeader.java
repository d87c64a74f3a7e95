package model;

/**
 * Head of the shelf's recommendation: a is the time (seconds) until which the data holds, b the title.
 */
public class RecommendHeader {
    public long a;
    public String b;

    @Override
    public String toString() {
        return "RecommendHeader{a=" + a + ", b=" + b + "}";
    }
}
