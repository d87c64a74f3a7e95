package com.torbedor.diagnosis;

/** The monitor DiagnosisPool takes while it replaces a shut-down executor. */
final class PoolLock {
    private PoolLock() {}
}
