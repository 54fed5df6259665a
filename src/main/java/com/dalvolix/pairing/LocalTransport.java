package com.dalvolix.pairing;

import com.dalvolix.blockfs.*;
import com.dalvolix.bridge.DeviceApi;
import com.dalvolix.bridge.DeviceImpl;
import com.dalvolix.bridge.TransferListener;
import com.dalvolix.bridge.Transport;
import com.dalvolix.connection.ConnectionEvent;
import com.dalvolix.connection.ConnectionListener;
import com.dalvolix.core.Logger;
import com.dalvolix.storage.DeviceSession;
import com.dalvolix.storage.IntDataReader;
import com.dalvolix.storage.Payload;
import com.dalvolix.storage.PayloadFactory;
import com.dalvolix.storage.ValuePayload;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * The transport to a paired toy on the local route. Each call's code and arguments
 * are written as the request the toy-side handlers read (a leading int code, then the
 * arguments; a stream argument follows the others), the handler registered for that
 * code runs it over the toy's session, and its reply (status byte first) comes back.
 * Calls run on the caller's thread, so a long one does not hold up the next; work a
 * handler defers runs once its reply is written.
 */
public class LocalTransport implements Transport, ConnectionListener {
	private static final String TAG = LocalTransport.class.getSimpleName();

	private final DeviceSession session;
	private final CodedCommandQueue codes = new CodedCommandQueue();
	private final Map<Integer, PayloadFactory> handlers = new HashMap<>();
	private volatile TransferListener listener;

	public LocalTransport(DeviceSession session) {
		this.session = session;
		// the handlers of one toy share its FT image and its coded command queue
		FtBufferManager fs = new FtBufferManager();
		for (PayloadFactory handler : new PayloadFactory[] {
				new PlayFileCommand2(104), new StopSound(105), new CheckBusyCommand(106),
				new PlayUserDataHandler(107), new PlayUpFmtHandler(109), new PlayUserStream(fs, 110),
				new LocalAudioHandler(111), new VolumeControl(115),
				new SetLedFlashHandler(201), new SetLedOffHandler(202), new GetLedStatusCommand(203),
				new SetLedWalkHandler(204), new GetLedToggleTimerCommand(205), new SetLedToggleTimerHandler(206),
				new SetLedLineHandler(207), new CodedCommandHandler(208, codes),
				new SetGpioStatusHandler(301), new SetGpioDirectionHandler(302), new GetGpioInfoCommand(303),
				new GlobalSwitchCommand(401), new ListenButtonCommand(403), new ListenCounterCommand(404),
				new StartRecordingHandler(501), new StartConvertingCommand(502), new PlayRecordCommand(503),
				new RemoveRecordHandler(504), new StopRecording(505), new UploadRecordCommand(fs, 506),
				new StartVibration(507), new StopVibration(508),
				new MountUserFileSystem(fs, 605), new UserFileSizesQuery(fs, 606), new WriteFileSlotCommand(fs, 607),
				new UploadDataCommand(fs, 608), new ConvertUploadStreamCommand(fs, 609), new AvailableSpaceQuery(fs, 610),
				new UserMessageQuery(fs, 611), new EraseFile(fs, 612), new SetUserValueCommand(fs, 613),
				new UserValueQuery(fs, 614), new RecordFileCommand(615), new UserFileLoader(fs, 616),
				new StreamRomFile(617), new StreamUserFileCommand(fs, 618), new CancelUploadCommand(619),
				new BlockFileSizeQuery(fs, 620), new BlockFileCapacityQuery(fs, 621), new StopStreaming(622),
				new SetLocalStorage(701), new GetLocalStorageListCommand(702), new DeleteLocalStorageCommand(703),
				new LocalStorageIdCommand(704), new UserFileToLocal(fs, 705), new LoadFileCommand(706),
				new StreamLocalFile(707), new UploadLocalStorageCommand(fs, 708),
				new GetPinCodeCommand(801), new SetPinCode(802) })
			handlers.put(handler.typeCode, handler);
	}

	/** Runs one request through the handler of its code. */
	private Payload run(int command, Object[] args) throws IOException {
		PayloadFactory handler = handlers.get(command);
		if (handler == null)
			return new ValuePayload(Byte.valueOf((byte) -1));
		ByteArrayOutputStream request = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(request);
		out.writeInt(command);
		InputStream tail = write(out, args);
		InputStream in = new ByteArrayInputStream(request.toByteArray());
		return handler.create(new IntDataReader(tail != null ? new ChainedInputStream(in, tail) : in), session, null);
	}

	/** Writes the arguments as the handlers read them; returns the stream argument, if any. */
	private static InputStream write(DataOutputStream out, Object[] args) throws IOException {
		InputStream tail = null;
		for (Object arg : args) {
			if (arg instanceof Integer)
				out.writeInt((Integer) arg);
			else if (arg instanceof Boolean)
				out.writeBoolean((Boolean) arg);
			else if (arg instanceof Byte)
				out.writeByte((Byte) arg);
			else if (arg instanceof String)
				out.writeUTF((String) arg);
			else if (arg instanceof Object[])
				tail = write(out, (Object[]) arg);
			else if (arg instanceof InputStream)
				tail = (InputStream) arg;
		}
		return tail;
	}

	@Override
	public void writeTo(OutputStream out, int command, Object... args) {
		try {
			run(command, args).write(out);
		} catch (IOException e) {
			Logger.logException(TAG, e);
		} finally {
			session.runTasks();
		}
	}

	@Override
	public byte[] readBlock(int command, Object... args) {
		ByteArrayOutputStream reply = new ByteArrayOutputStream();
		writeTo(reply, command, args);
		return reply.toByteArray();
	}

	@Override
	public boolean sendCommand(int command, Object... args) {
		byte[] reply = readBlock(command, args);
		return reply.length > 0 && reply[0] == 0;
	}

	/** The int after a good status, else the status. */
	@Override
	public int query(int command, Object... args) {
		byte[] reply = readBlock(command, args);
		if (reply.length == 0)
			return -1;
		if (reply[0] != 0 || reply.length < 5)
			return reply[0];
		return (reply[1] & 0xFF) << 24 | (reply[2] & 0xFF) << 16 | (reply[3] & 0xFF) << 8 | reply[4] & 0xFF;
	}

	@Override
	public void setListener(TransferListener listener) {
		this.listener = listener;
		session.setListener(this, listener);
	}

	@Override
	public DeviceApi getCodec() {
		return new DeviceImpl(this);
	}

	/** Opens (true) or closes (false) the link to the toy. */
	@Override
	public boolean setEnabled(boolean enabled) {
		if (!enabled) {
			session.disconnect();
			return true;
		}
		return session.isChannelBound() || session.connect(this);
	}

	@Override
	public boolean setActive(boolean active) {
		return setEnabled(active);
	}

	/** Closes the link and lets the handlers' worker go. */
	@Override
	public void flush() {
		session.disconnect();
		codes.stop();
	}

	@Override
	public void onStarted(ConnectionEvent event) {
		TransferListener to = listener;
		if (to != null)
			to.onStart(this);
	}

	@Override
	public void onStopped(ConnectionEvent event) {
		TransferListener to = listener;
		if (to != null)
			to.onStop(this);
	}
}
