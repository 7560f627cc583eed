/*
 * Bounded lock-free queue that uses its own atomic array as storage. Capacity is a power of two so
 * that masking replaces modulo, and indexes grow without bound and are masked on use. offer claims
 * a run of free slots at once by checking the slot lookAheadStep ahead, then skips checks until
 * producerLimit is reached; poll only reads the slot at consumerIndex.
 */
package spsc;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReferenceArray;

import io.reactivex.internal.fuseable.SimplePlainQueue;

/**
 * Single-producer single-consumer ring buffer: only one thread may call offer and only one may call poll.
 * A null slot marks free space, so null elements are rejected.
 */
public final class SpscArrayQueue<E> extends AtomicReferenceArray<E> implements SimplePlainQueue<E> {

    private static final long serialVersionUID = -1296597691183856449L;
    /**
     * Upper bound on the look-ahead step, overridable through that system property.
     */
    public static final Integer MAX_LOOKAHEAD_STEP= Integer.getInteger("jctools.spsc.max.lookahead.step",4096);

    public final AtomicLong producerIndex;
    public final AtomicLong consumerIndex;
    public final int mask;

    public final int lookAheadStep;
    public long producerLimit;

    public SpscArrayQueue(final int capacity)
    {
        // round the capacity up to the next power of two
        super(1 << 32 - Integer.numberOfLeadingZeros(capacity - 1));
        // Example: capacity 10 gives numberOfLeadingZeros(9) = 28, so 1 << 4 = 16 slots and mask
        // 15; lookAheadStep is min(10 / 4, 4096) = 2.
        this.mask = length() - 1;
        this.producerIndex = new AtomicLong();
        this.consumerIndex = new AtomicLong();
        lookAheadStep = Math.min(capacity / 4, MAX_LOOKAHEAD_STEP);
    }

    @Override
    public boolean offer(final E e)
    {
        Objects.requireNonNull(e, "Null is not a valid element");
        final int mask = this.mask;
        final long producerIndex = this.producerIndex.get();
        int offset = (int) producerIndex & mask;
        // Example with step 2: at index 0 the limit is 0, slot 2 is free, so the limit becomes 2
        // and index 1 skips the check. If slot 2 were taken, only the current slot would be
        // checked, and the limit would stay put.
        if(producerIndex >= this.producerLimit) {
            final long lookAheadElementIndex = producerIndex + lookAheadStep;
            if(null == get((int) lookAheadElementIndex & mask)) {
                this.producerLimit = lookAheadElementIndex;
            }
            else {
                if(null != get(offset))
                    return false;
            }
        }
        lazySet(offset, e);
        this.producerIndex.lazySet(producerIndex + 1L);
        return true;
    }



    @Override
    public E poll()
    {
        final long consumerIndex = this.consumerIndex.get();
        final int offset = (int) consumerIndex & mask;
        final E e = get(offset);
        if (null == e) {
            return null;
        }
        // The slot is nulled after the index moves, and the producer treats the slot as full until
        // then.
        this.consumerIndex.lazySet(consumerIndex + 1L);
        lazySet(offset, null);
        return e;
    }
    public void clear() {
        while(poll() != null || !isEmpty());
    }
    public boolean isEmpty()
    {
        long consumerIndex = this.consumerIndex.get();
        long producerIndex = this.producerIndex.get();
        return consumerIndex == producerIndex;
    }


    @Override
    public boolean offer(E v1, E v2) {
        // SPSC: the producer writes both before the consumer can see either
        return offer(v1) && offer(v2);
    }
}
