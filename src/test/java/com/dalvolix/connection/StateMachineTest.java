package com.dalvolix.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dalvolix.bridge.StreamPair;
import com.dalvolix.j.dispatch.SessionHandler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class StateMachineTest {

	static final StreamPair OPEN = new StreamPair() {
		public InputStream getInput() { return new ByteArrayInputStream(new byte[0]); }
		public OutputStream getOutput() { return new ByteArrayOutputStream(); }
		public boolean isOpen() { return true; }
		public void close() { }
	};

	/** A state that records its name and answers it as the result. */
	static State named(List<String> log, String name) {
		return (scheduler, connection) -> {
			log.add(name);
			return scheduler.offer(name);
		};
	}

	@Test
	public void requestScheduledFirstRunsBeforeThoseScheduledLast() throws Exception {
		StateMachine machine = new StateMachine();
		machine.attachConnection(OPEN);
		assertNull("nothing is queued before start", machine.scheduleLast(named(new ArrayList<>(), "x")));
		machine.start();
		List<String> log = new ArrayList<>();
		Response a = machine.scheduleLast(named(log, "last1"));
		Response b = machine.scheduleLast(named(log, "last2"));
		Response c = machine.scheduleFirst(named(log, "first"));
		while (log.size() < 3)
			assertTrue(machine.processNext());
		assertEquals(List.of("first", "last1", "last2"), log);
		assertEquals("last1", a.awaitResult(1));
		assertEquals("last2", b.awaitResult(1));
		assertEquals("first", c.awaitResult(1));
	}

	@Test
	public void stoppingAbortsWhatWaits() throws Exception {
		StateMachine machine = new StateMachine();
		machine.attachConnection(OPEN);
		machine.start();
		Response waiting = machine.scheduleLast(named(new ArrayList<>(), "never"));
		machine.reset();
		try {
			waiting.awaitResult(1);
			fail("a request dropped by stop must not answer normally");
		} catch (AbortException expected) {
		}
		assertNull("a stopped machine takes no requests", machine.scheduleFirst(named(new ArrayList<>(), "y")));
	}

	@Test
	public void aWaitThatRunsOutIsATimeout() throws Exception {
		StateMachine machine = new StateMachine();
		machine.attachConnection(OPEN);
		machine.start();
		Response silent = machine.scheduleLast((scheduler, connection) -> true);
		assertTrue(machine.processNext());
		try {
			silent.awaitResult(1);
			fail("nothing answered: a timeout, not a null result");
		} catch (ConnectionException expected) {
		}
	}

	@Test
	public void anOpcodeWithNoReceiverIsAnsweredAndTheNextIsAwaited() throws Exception {
		ByteArrayOutputStream answers = new ByteArrayOutputStream();
		List<State> next = new ArrayList<>();
		StreamPair peer = new StreamPair() {
			public InputStream getInput() { return new ByteArrayInputStream(new byte[] { 42 }); }
			public OutputStream getOutput() { return answers; }
			public boolean isOpen() { return true; }
			public void close() { }
		};
		Scheduler scheduler = new Scheduler() {
			public Response scheduleFirst(State state) { next.add(state); return null; }
			public Response scheduleLast(State state) { next.add(state); return null; }
			public boolean offer(Object result) { return true; }
		};
		SessionHandler handler = new SessionHandler();
		assertTrue(handler.execute(scheduler, peer));
		assertEquals(1, answers.toByteArray()[0]);
		assertEquals(List.of(handler), next);
	}
}
