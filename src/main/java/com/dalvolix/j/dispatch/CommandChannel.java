/*
 * Turns each ExtendedDataPort call into one command object, appends it with scheduleLast to the
 * session held in channel, and returns what readOrDefault yields for the resulting Response. Every
 * method passes readOrDefault a timeout and a default: -1 for int results, false for boolean
 * results, and null for byte arrays, files and void calls. Short commands use replyTimeout.
 * Commands that move a stream, file or frame source use transferTimeout. readCounter and
 * readButtons use queryTimeout. The class keeps no state besides the session, so every call from
 * one instance appends to that same session.
 */
package com.dalvolix.j.dispatch;

import com.dalvolix.audio.stream.FrameSource;
import com.dalvolix.connection.Response;
import com.dalvolix.j.dispatch.codec.ProgressListener;
import com.dalvolix.protocol.command.area.AreaGetCommand;
import com.dalvolix.protocol.command.area.GetAreaDataLegacyCommand;
import com.dalvolix.protocol.command.area.ReadIntCommand;
import com.dalvolix.protocol.command.area.SetAreaDataLegacy1Command;
import com.dalvolix.protocol.command.area.SetAreaDataLegacy3Command;
import com.dalvolix.j.a.a.bytearg.ReadByteCommand;
import com.dalvolix.j.a.a.bytearg.SingleByteCommand;
import com.dalvolix.j.a.a.bytearg.TripleByteAltCommand;
import com.dalvolix.j.a.a.bytearg.TripleByteCommand;
import com.dalvolix.j.a.a.bytearg.seven.SevenByteCommand;
import com.dalvolix.protocol.command.flag.IntCheckCommand;
import com.dalvolix.j.a.a.control.BusyCheckSenderCommand;
import com.dalvolix.j.a.a.control.DeprecatedGetAreaDataCommand;
import com.dalvolix.j.a.a.control.NopCommand;
import com.dalvolix.j.a.a.control.ReadTenBytesCommand;
import com.dalvolix.j.a.a.control.SystemOptionsCommand;
import com.dalvolix.j.a.a.control.VerifyPatternCommand;
import com.dalvolix.j.a.a.flag.ByteBoolFlagCommand;
import com.dalvolix.j.a.a.flag.DualByteFlagCommand;
import com.dalvolix.j.a.a.flag.ReadNibbleCommand;
import com.dalvolix.control.ReadShortCommand;
import com.dalvolix.control.ValueFlagCommand;
import com.dalvolix.protocol.command.simple.BooleanFlagCommand;
import com.dalvolix.protocol.command.simple.BytePairCommand;
import com.dalvolix.protocol.command.simple.MaskedByteCommand;
import com.dalvolix.j.a.a.timing.PlayRomFileCommand;
import com.dalvolix.j.a.a.timing.PlayUserFileCommand;
import com.dalvolix.j.a.a.timing.IntByteCommand;
import com.dalvolix.j.a.a.timing.MaxPlayTimeCommand;
import com.dalvolix.j.a.a.timing.NoWaitCommand;
import com.dalvolix.audio.AudioReadCommand;
import com.dalvolix.audio.AudioStreamCommand;
import com.dalvolix.audio.ByteFlagCommand;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

class CommandChannel implements ExtendedDataPort {
	/**
	 * Session shared by every method: it queues the commands and supplies replyTimeout,
	 * transferTimeout and queryTimeout.
	 */
	final AbstractSession channel;

	/**
	 * Stores the session as given; a null session makes every later call throw
	 * NullPointerException.
	 */
	CommandChannel(AbstractSession ctx) {
		this.channel = ctx;
	}

	/**
	 * Passes both ints to MaxPlayTimeCommand and unboxes the Integer result, with -1 as the
	 * default; a result of any other type would fail the cast with ClassCastException.
	 */
	@Override
	public int playData(int first, int second) {
		MaxPlayTimeCommand cmd = new MaxPlayTimeCommand(first, second);
		Response resp = this.channel.scheduleLast(cmd);
		return (Integer) this.channel.readOrDefault(resp, this.channel.replyTimeout,
				Integer.valueOf(-1));
	}

	/**
	 * Hands the byte array to VerifyPatternCommand as it is and returns its Integer result, -1 by
	 * default.
	 */
	@Override
	public int authenticate(byte[] data) throws InvalidParamsException {
		VerifyPatternCommand cmd = new VerifyPatternCommand(data);
		Response resp = this.channel.scheduleLast(cmd);
		return (Integer) this.channel.readOrDefault(resp, this.channel.replyTimeout,
				Integer.valueOf(-1));
	}

	/**
	 * Nothing is returned, yet readOrDefault is still called with replyTimeout and null as the
	 * default; what it yields is dropped.
	 */
	@Override
	public void setLedToggleTimer(byte value, int index) {
		ValueFlagCommand cmd = new ValueFlagCommand(value, index);
		Response resp = this.channel.scheduleLast(cmd);
		this.channel.readOrDefault(resp, this.channel.replyTimeout, null);
	}

	/**
	 * Each boolean method here unboxes a Boolean from readOrDefault with false as the default, so
	 * a false return covers both a false result and the default.
	 */
	@Override
	public boolean setLedOff(byte value) {
		SingleByteCommand cmd = new SingleByteCommand(value);
		Response resp = this.channel.scheduleLast(cmd);
		return ((Boolean) this.channel.readOrDefault(resp,
				this.channel.replyTimeout, Boolean.valueOf(false)))
				.booleanValue();
	}

	@Override
	public boolean setGpioDirection(byte first, byte second) {
		// Passes the two bytes to DualByteFlagCommand in argument order.
		DualByteFlagCommand cmd = new DualByteFlagCommand(first, second);
		Response resp = this.channel.scheduleLast(cmd);
		return ((Boolean) this.channel.readOrDefault(resp,
				this.channel.replyTimeout, Boolean.valueOf(false)))
				.booleanValue();
	}

	@Override
	public boolean setLedFlash(byte first, byte second, byte third) {
		// Uses TripleByteCommand; setLedWalk sends the same three-byte shape through
		// TripleByteAltCommand.
		TripleByteCommand cmd = new TripleByteCommand(first, second, third);
		Response resp = this.channel.scheduleLast(cmd);
		return ((Boolean) this.channel.readOrDefault(resp,
				this.channel.replyTimeout, Boolean.valueOf(false)))
				.booleanValue();
	}

	@Override
	public boolean setLedLine(byte first, byte second, byte third, byte fourth,
			byte fifth, byte sixth, byte seventh) {
		// All seven bytes go to SevenByteCommand in argument order.
		SevenByteCommand cmd = new SevenByteCommand(first, second, third, fourth, fifth, sixth,
				seventh);
		Response resp = this.channel.scheduleLast(cmd);
		return ((Boolean) this.channel.readOrDefault(resp,
				this.channel.replyTimeout, Boolean.valueOf(false)))
				.booleanValue();
	}

	@Override
	public boolean setGpioStatus(byte value, boolean enabled) {
		ByteBoolFlagCommand cmd = new ByteBoolFlagCommand(value, enabled);
		Response resp = this.channel.scheduleLast(cmd);
		return ((Boolean) this.channel.readOrDefault(resp,
				this.channel.replyTimeout, Boolean.valueOf(false)))
				.booleanValue();
	}

	@Override
	public boolean login(int value) {
		// Sends the int through IntCheckCommand; a false return may be the default rather than a
		// result from the command.
		IntCheckCommand cmd = new IntCheckCommand(value);
		Response resp = this.channel.scheduleLast(cmd);
		return ((Boolean) this.channel.readOrDefault(resp,
				this.channel.replyTimeout, Boolean.valueOf(false)))
				.booleanValue();
	}

	@Override
	public boolean setGlobalSwitch(boolean enabled) {
		BooleanFlagCommand cmd = new BooleanFlagCommand(enabled);
		Response resp = this.channel.scheduleLast(cmd);
		return ((Boolean) this.channel.readOrDefault(resp,
				this.channel.replyTimeout, Boolean.valueOf(false)))
				.booleanValue();
	}

	@Override
	public boolean playFile(int index, byte value) {
		// Index and byte go to IntByteCommand; unlike the stream commands, this one waits under
		// replyTimeout.
		IntByteCommand cmd = new IntByteCommand(index, value);
		Response resp = this.channel.scheduleLast(cmd);
		return ((Boolean) this.channel.readOrDefault(resp,
				this.channel.replyTimeout, Boolean.valueOf(false)))
				.booleanValue();
	}

	@Override
	public boolean writeBlock(int start, int length, InputStream inputStream) {
		// Same command as writeChunk but with a null listener, so there are no progress callbacks;
		// this constructor takes the stream first, then start and length.
		SetAreaDataLegacy1Command cmd = new SetAreaDataLegacy1Command(
				inputStream, start, length, null);
		Response resp = this.channel.scheduleLast(cmd);
		// Commands that carry a stream wait on transferTimeout instead of replyTimeout.
		return ((Boolean) this.channel.readOrDefault(resp,
				this.channel.transferTimeout, Boolean.valueOf(false)))
				.booleanValue();
	}

	@Override
	public boolean writeChunk(int start, int length, InputStream inputStream,
			ProgressListener chunkListener) {
		// The listener is handed to SetAreaDataLegacy1Command along with the stream and the range.
		SetAreaDataLegacy1Command cmd = new SetAreaDataLegacy1Command(
				inputStream, start, length, chunkListener);
		Response resp = this.channel.scheduleLast(cmd);
		return ((Boolean) this.channel.readOrDefault(resp,
				this.channel.transferTimeout, Boolean.valueOf(false)))
				.booleanValue();
	}

	@Override
	public boolean readFlash(int start, int length, OutputStream outputStream)
			throws InvalidParamsException {
		// Reads the range into outputStream through GetAreaDataLegacyCommand; readRom has the same
		// shape but uses DeprecatedGetAreaDataCommand.
		GetAreaDataLegacyCommand cmd = new GetAreaDataLegacyCommand(start, length,
				outputStream);
		Response resp = this.channel.scheduleLast(cmd);
		return ((Boolean) this.channel.readOrDefault(resp,
				this.channel.transferTimeout, Boolean.valueOf(false)))
				.booleanValue();
	}

	@Override
	public boolean setAudioReader(FrameSource frameBlock)
			throws InvalidParamsException {
		// Hands the frame source to AudioStreamCommand and waits under transferTimeout.
		AudioStreamCommand cmd = new AudioStreamCommand(frameBlock);
		Response resp = this.channel.scheduleLast(cmd);
		return ((Boolean) this.channel.readOrDefault(resp,
				this.channel.transferTimeout, Boolean.valueOf(false)))
				.booleanValue();
	}

	@Override
	public byte[] getVersion() {
		ReadTenBytesCommand cmd = new ReadTenBytesCommand();
		Response resp = this.channel.scheduleLast(cmd);
		// Returns the byte array from ReadTenBytesCommand, or null as the default, so callers must
		// check for null.
		return (byte[]) this.channel.readOrDefault(resp,
				this.channel.replyTimeout, null);
	}

	@Override
	public int getStorageSize() {
		ReadIntCommand cmd = new ReadIntCommand();
		Response resp = this.channel.scheduleLast(cmd);
		// Integer result unboxed, with -1 as the default.
		return ((Integer) this.channel.readOrDefault(resp,
				this.channel.replyTimeout, Integer.valueOf(-1))).intValue();
	}

	@Override
	public File readFile(int index) {
		AreaGetCommand cmd = new AreaGetCommand(index);
		Response resp = this.channel.scheduleLast(cmd);
		// Returns the File from AreaGetCommand, or null by default, waiting under transferTimeout.
		return (File) this.channel.readOrDefault(resp, this.channel.transferTimeout, null);
	}

	@Override
	public int getLedToggleTimer(byte value) {
		ReadShortCommand cmd = new ReadShortCommand(value);
		Response resp = this.channel.scheduleLast(cmd);
		return ((Integer) this.channel.readOrDefault(resp,
				this.channel.replyTimeout, Integer.valueOf(-1))).intValue();
	}

	@Override
	public int readCounter(byte first, byte second) {
		BytePairCommand cmd = new BytePairCommand(first, second);
		Response resp = this.channel.scheduleLast(cmd);
		// queryTimeout is used only here and in readButtons; every other short command uses
		// replyTimeout.
		return ((Integer) this.channel.readOrDefault(resp,
				this.channel.queryTimeout, Integer.valueOf(-1))).intValue();
	}

	@Override
	public boolean setLedWalk(byte first, byte second, byte third) {
		TripleByteAltCommand cmd = new TripleByteAltCommand(first, second, third);
		Response resp = this.channel.scheduleLast(cmd);
		return ((Boolean) this.channel.readOrDefault(resp,
				this.channel.replyTimeout, Boolean.valueOf(false)))
				.booleanValue();
	}

	@Override
	public boolean writeConfig(int start, int length, InputStream inputStream) {
		// SetAreaDataLegacy3Command takes start and length before the stream and gets no progress
		// listener.
		SetAreaDataLegacy3Command cmd = new SetAreaDataLegacy3Command(start, length,
				inputStream);
		Response resp = this.channel.scheduleLast(cmd);
		return ((Boolean) this.channel.readOrDefault(resp,
				this.channel.transferTimeout, Boolean.valueOf(false)))
				.booleanValue();
	}

	@Override
	public boolean readRom(int start, int length, OutputStream outputStream)
			throws InvalidParamsException {
		DeprecatedGetAreaDataCommand cmd = new DeprecatedGetAreaDataCommand(start,
				length, outputStream);
		Response resp = this.channel.scheduleLast(cmd);
		return ((Boolean) this.channel.readOrDefault(resp,
				this.channel.transferTimeout, Boolean.valueOf(false)))
				.booleanValue();
	}

	@Override
	public int getGpioInfo() {
		ReadNibbleCommand cmd = new ReadNibbleCommand();
		Response resp = this.channel.scheduleLast(cmd);
		return ((Integer) this.channel.readOrDefault(resp,
				this.channel.replyTimeout, Integer.valueOf(-1))).intValue();
	}

	@Override
	public int playRomFile(int index) {
		// Returns the Integer result of PlayRomFileCommand, -1 by default; playFlashFile does the
		// same with PlayUserFileCommand.
		PlayRomFileCommand cmd = new PlayRomFileCommand(index);
		Response resp = this.channel.scheduleLast(cmd);
		return ((Integer) this.channel.readOrDefault(resp,
				this.channel.replyTimeout, Integer.valueOf(-1))).intValue();
	}

	@Override
	public void setSystemOption(byte value) {
		SystemOptionsCommand cmd = new SystemOptionsCommand(value);
		Response resp = this.channel.scheduleLast(cmd);
		// The result is dropped, as in the other void methods.
		this.channel.readOrDefault(resp, this.channel.replyTimeout, null);
	}

	@Override
	public void stop() {
		// NoWaitCommand is still followed by readOrDefault with replyTimeout, and its result is
		// dropped.
		NoWaitCommand cmd = new NoWaitCommand();
		Response resp = this.channel.scheduleLast(cmd);
		this.channel.readOrDefault(resp, this.channel.replyTimeout, null);
	}

	@Override
	public int playFlashFile(int value) {
		PlayUserFileCommand cmd = new PlayUserFileCommand(value);
		Response resp = this.channel.scheduleLast(cmd);
		return ((Integer) this.channel.readOrDefault(resp,
				this.channel.replyTimeout, Integer.valueOf(-1))).intValue();
	}

	@Override
	public int readButtons() {
		MaskedByteCommand cmd = new MaskedByteCommand();
		Response resp = this.channel.scheduleLast(cmd);
		return ((Integer) this.channel.readOrDefault(resp,
				this.channel.queryTimeout, Integer.valueOf(-1))).intValue();
	}

	@Override
	public boolean setVolume(int position) {
		// The cast keeps only the low 8 bits, so 300 becomes 44 and 200 becomes -56; only values
		// from -128 to 127 pass unchanged.
		ByteFlagCommand cmd = new ByteFlagCommand((byte) position);
		Response resp = this.channel.scheduleLast(cmd);
		return ((Boolean) this.channel.readOrDefault(resp,
				this.channel.replyTimeout, Boolean.valueOf(false)))
				.booleanValue();
	}

	@Override
	public int getLedStatus() {
		ReadByteCommand cmd = new ReadByteCommand();
		Response resp = this.channel.scheduleLast(cmd);
		return ((Integer) this.channel.readOrDefault(resp,
				this.channel.replyTimeout, Integer.valueOf(-1))).intValue();
	}

	@Override
	public boolean isBusy() {
		BusyCheckSenderCommand cmd = new BusyCheckSenderCommand();
		Response resp = this.channel.scheduleLast(cmd);
		// false is both a possible result and the default, so the default reads as not busy.
		return ((Boolean) this.channel.readOrDefault(resp,
				this.channel.replyTimeout, Boolean.valueOf(false)))
				.booleanValue();
	}

	@Override
	public void sendNop() {
		NopCommand cmd = new NopCommand();
		Response resp = this.channel.scheduleLast(cmd);
		// NopCommand's result is dropped; null is the default.
		this.channel.readOrDefault(resp, this.channel.replyTimeout, null);
	}

	@Override
	public int getVolume() {
		AudioReadCommand cmd = new AudioReadCommand();
		Response resp = this.channel.scheduleLast(cmd);
		// Integer from AudioReadCommand, -1 by default.
		return ((Integer) this.channel.readOrDefault(resp,
				this.channel.replyTimeout, Integer.valueOf(-1))).intValue();
	}

	/**
	 * Protected no-op hook; nothing in this class calls it.
	 */
	protected void onClose() {
	}

}
