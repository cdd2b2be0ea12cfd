package com.google.android.gms.tasks;

/** Stand-in for Google Play services' Task, here always complete: its result or the exception it failed with. */
public final class Task<T> {
    private final T result;
    private final Exception exception;

    private Task(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public static <T> Task<T> done(T result) {
        return new Task<>(result, null);
    }

    public static <T> Task<T> failed(Exception exception) {
        return new Task<>(null, exception);
    }

    public <X extends Throwable> T getResult(Class<X> exceptionType) throws X {
        if (exceptionType.isInstance(exception)) {
            throw exceptionType.cast(exception);
        }
        if (exception != null) {
            // IllegalStateException here; the real Task throws RuntimeExecutionException.
            throw new IllegalStateException(exception);
        }
        return result;
    }
}
