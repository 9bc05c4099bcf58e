/*
 * A base class for background work. A subclass supplies run, onFailure, serialize and a factory
 * key, while Parameters fixes the id, queue, attempt limit, lifespan and backoff when it is built.
 * Only code in the job manager package can advance the run-attempt counter, because its increment
 * method is package-private. A Job keeps the Parameters it was given for its whole life.
 */
package com.valsalio.didi.services.jobmanager;

import androidx.annotation.NonNull;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * A unit of background work run by the {@link JobManager}.
 */
public abstract class Job {

    private final Parameters parameters;
    /**
     * Counts the attempts made so far, starting at 0; it is not part of Parameters.
     */
    private int runAttempt;

    protected Job(@NonNull Parameters parameters) {
        this.parameters = parameters;
    }

    public final @NonNull Parameters getParameters() {
        return parameters;
    }

    public final int getRunAttempt() {
        return runAttempt;
    }

    final void incrementRunAttempt() {
        runAttempt++;
    }

    /**
     * Runs once per attempt on a job thread.
     */
    public abstract @NonNull Result run();

    /**
     * Called once when the job fails for good.
     */
    public abstract void onFailure();

    public abstract Data serialize();

    public abstract String getFactoryKey();

    /**
     * SUCCESS, RETRY and FAILURE are the three outcomes run can report for one attempt.
     */
    public enum Result {
        SUCCESS, RETRY, FAILURE
    }

    public static final class Parameters {

        /**
         * Both sentinels are -1: IMMORTAL is the builder's default lifespan, and UNLIMITED goes
         * with maxAttempts.
         */
        public static final int IMMORTAL = -1;
        public static final int UNLIMITED = -1;

        private final String id;
        private final String queue;
        private final int maxAttempts;
        private final long lifespan;
        private final long backoffMillis;

        /**
         * Private, so Parameters can only be made through Builder.build().
         */
        private Parameters(String id, String queue, int maxAttempts, long lifespan, long backoffMillis) {
            this.id = id;
            this.queue = queue;
            this.maxAttempts = maxAttempts;
            this.lifespan = lifespan;
            this.backoffMillis = backoffMillis;
        }

        public String getId() {
            return id;
        }

        public String getQueue() {
            return queue;
        }

        public int getMaxAttempts() {
            return maxAttempts;
        }

        public long getLifespan() {
            return lifespan;
        }

        public long getBackoffMillis() {
            return backoffMillis;
        }

        public static final class Builder {
            private String queue;
            /**
             * Defaults: one attempt, lifespan IMMORTAL, 5000 ms backoff, and a null queue until
             * setQueue is called.
             */
            private int maxAttempts = 1;
            private long lifespan = IMMORTAL;
            private long backoffMillis = TimeUnit.SECONDS.toMillis(5);

            public Builder setQueue(String queue) {
                this.queue = queue;
                return this;
            }

            public Builder setMaxAttempts(int maxAttempts) {
                this.maxAttempts = maxAttempts;
                return this;
            }

            public Builder setLifespan(long lifespan) {
                this.lifespan = lifespan;
                return this;
            }

            public Builder setBackoffMillis(long backoffMillis) {
                this.backoffMillis = backoffMillis;
                return this;
            }

            /**
             * Each call draws a new random UUID, so two Parameters built from the same builder get
             * different ids.
             */
            public Parameters build() {
                return new Parameters(UUID.randomUUID().toString(), queue, maxAttempts, lifespan, backoffMillis);
            }
        }
    }
}
