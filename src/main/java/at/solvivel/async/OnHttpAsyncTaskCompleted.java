/*
 * Callbacks HttpAsync invokes on the UI thread after a request.
 */
package at.solvivel.async;

public interface OnHttpAsyncTaskCompleted {
    public void onHttpAsyncTaskCompleted(String requestId, String response, int status);

    public void onHttpAsyncTaskCompletedWithError();
}
