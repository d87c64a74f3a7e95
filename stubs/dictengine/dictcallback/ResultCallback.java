/*
 * Stand-in for the dictionary engine SDK's answer callback (the SDK is outside this project): a lookup's
 * result (a JSON string) and the kind of request it answers (0: paraphrase, 1: voice).
 */
package dictcallback;

public interface ResultCallback {
    void onResult(Object result, int requestType);
}
