/*
 * Builds Event objects for a Channel, one static method per kind, all funnelling into build, which
 * wraps the source, kind and payload in an EventImpl. Each factory passes its extra parameters as
 * varargs in the order they are declared, so the positions in the payload array carry their
 * meaning. Kinds with no payload get an empty array.
 */
package com.dalvolix.api;

public class EventFactory
{
	public static Event create(Channel source)
	{
		return build(source, EventKind.ACTIVE);
	}
	
	public static Event createButton(Channel source, int button)
	{
		return build(source, EventKind.BUTTON, button);
	}
	
	public static Event createStreaming(Channel source, int sample, int bitrate, int bytesPerSec, int elapsed)
	{
		return build(source, EventKind.STREAMING, sample, bitrate, bytesPerSec, elapsed);
	}
	
	public static Event createProgress(Channel source, int idx, int off, String caption)
	{
		return build(source, EventKind.PROGRESS, idx, off, caption);
	}
	
	/**
	 * Primitive arguments are autoboxed; for example createButton(source, 3) stores args {Integer
	 * 3}, and createProgress(source, 1, 40, "a") stores {1, 40, "a"}.
	 */
	private static Event build(Channel source, EventKind kind, Object... args)
	{
		return new EventImpl(source, kind, args);
	}

	public static Event createImport(Channel source, boolean success)
	{
		return build(source, EventKind.IMPORT, success);
	}

	public static Event createStreamingEnd(Channel source, boolean success, int count, int total, int records, int size)
	{
		return build(source, EventKind.STREAMING_END, success, count, total, records, size);
	}

	public static Event createProgressEnd(Channel source, boolean success, int elapsed, int count, String caption)
	{
		return build(source, EventKind.PROGRESS_END, success, elapsed, count, caption);
	}

	public static Event createInactive(Channel source)
	{
		return build(source, EventKind.INACTIVE);
	}

	public static Event createCounter(Channel source, int count)
	{
		return build(source, EventKind.COUNTER, count);
	}

	public static Event createRecord(Channel source, boolean success)
	{
		return build(source, EventKind.RECORD, success);
	}

	public static Event createVersionChanged(Channel source)
	{
		return build(source, EventKind.VERCHANGED);
	}

	public static Event createUnauthorized(Channel source)
	{
		return build(source, EventKind.UNAUTHORIZED);
	}

	public static Event createDisposed(Channel source)
	{
		return build(source, EventKind.DISPOSED);
	}
}
