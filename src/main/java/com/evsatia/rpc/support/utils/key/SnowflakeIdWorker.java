package com.evsatia.rpc.support.utils.key;

/**
 * 雪花算法id: 41 bits of milliseconds since EPOCH, 5 bits of datacenter, 5 bits of worker and a
 * 12-bit sequence within the millisecond. The ids of one worker only rise.
 */
public class SnowflakeIdWorker {

	/** 2020-01-01 00:00:00 UTC */
	private static final long EPOCH = 1577836800000L;
	private static final int WORKER_BITS = 5;
	private static final int DATACENTER_BITS = 5;
	private static final int SEQUENCE_BITS = 12;
	private static final long MAX_ID = (1L << WORKER_BITS) - 1;
	private static final long SEQUENCE_MASK = (1L << SEQUENCE_BITS) - 1;

	private final long workerId;
	private final long datacenterId;
	private long sequence = 0L;
	private long lastTimestamp = -1L;

	public SnowflakeIdWorker(long workerId, long datacenterId) {
		if (workerId < 0 || workerId > MAX_ID || datacenterId < 0 || datacenterId > MAX_ID) {
			throw new IllegalArgumentException("workerId and datacenterId must be between 0 and " + MAX_ID);
		}
		this.workerId = workerId;
		this.datacenterId = datacenterId;
	}

	public synchronized long nextId() {
		long timestamp = System.currentTimeMillis();
		if (timestamp < lastTimestamp) {
			throw new IllegalStateException("Clock moved backwards by " + (lastTimestamp - timestamp) + " ms");
		}
		if (timestamp == lastTimestamp) {
			sequence = (sequence + 1) & SEQUENCE_MASK;
			// the sequence of this millisecond is used up: wait for the next one
			while (sequence == 0 && timestamp <= lastTimestamp) {
				timestamp = System.currentTimeMillis();
			}
		} else {
			sequence = 0L;
		}
		lastTimestamp = timestamp;
		return ((timestamp - EPOCH) << (DATACENTER_BITS + WORKER_BITS + SEQUENCE_BITS))
				| (datacenterId << (WORKER_BITS + SEQUENCE_BITS)) | (workerId << SEQUENCE_BITS) | sequence;
	}
}
