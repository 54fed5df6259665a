package com.dalvolix.pairing;

import com.dalvolix.blockfs.AvailableSpaceQuery;
import com.dalvolix.blockfs.BlockFileCapacityQuery;
import com.dalvolix.blockfs.BlockFileSizeQuery;
import com.dalvolix.blockfs.CancelUploadCommand;
import com.dalvolix.blockfs.CheckBusyCommand;
import com.dalvolix.blockfs.CodedCommandHandler;
import com.dalvolix.blockfs.CodedCommandQueue;
import com.dalvolix.blockfs.ConvertUploadStreamCommand;
import com.dalvolix.blockfs.DeleteLocalStorageCommand;
import com.dalvolix.blockfs.EraseFile;
import com.dalvolix.blockfs.FtBufferManager;
import com.dalvolix.blockfs.GetGpioInfoCommand;
import com.dalvolix.blockfs.GetLedStatusCommand;
import com.dalvolix.blockfs.GetLedToggleTimerCommand;
import com.dalvolix.blockfs.GetLocalStorageListCommand;
import com.dalvolix.blockfs.GetPinCodeCommand;
import com.dalvolix.blockfs.GlobalSwitchCommand;
import com.dalvolix.blockfs.ListenButtonCommand;
import com.dalvolix.blockfs.ListenCounterCommand;
import com.dalvolix.blockfs.LoadFileCommand;
import com.dalvolix.blockfs.LocalAudioHandler;
import com.dalvolix.blockfs.LocalStorageIdCommand;
import com.dalvolix.blockfs.MountUserFileSystem;
import com.dalvolix.blockfs.PlayFileCommand;
import com.dalvolix.blockfs.PlayRecordCommand;
import com.dalvolix.blockfs.PlaySoundCommand;
import com.dalvolix.blockfs.PlayUpFmtHandler;
import com.dalvolix.blockfs.PlayUserDataHandler;
import com.dalvolix.blockfs.PlayUserStream;
import com.dalvolix.blockfs.RecordFileCommand;
import com.dalvolix.blockfs.RemoveRecordHandler;
import com.dalvolix.blockfs.SetGpioDirectionHandler;
import com.dalvolix.blockfs.SetGpioStatusHandler;
import com.dalvolix.blockfs.SetLedFlashHandler;
import com.dalvolix.blockfs.SetLedLineHandler;
import com.dalvolix.blockfs.SetLedOffHandler;
import com.dalvolix.blockfs.SetLedToggleTimerHandler;
import com.dalvolix.blockfs.SetLedWalkHandler;
import com.dalvolix.blockfs.SetLocalStorage;
import com.dalvolix.blockfs.SetPinCode;
import com.dalvolix.blockfs.SetUserValueCommand;
import com.dalvolix.blockfs.StartConvertingCommand;
import com.dalvolix.blockfs.StartRecordingHandler;
import com.dalvolix.blockfs.StartVibration;
import com.dalvolix.blockfs.StopRecording;
import com.dalvolix.blockfs.StopSound;
import com.dalvolix.blockfs.StopStreaming;
import com.dalvolix.blockfs.StopVibration;
import com.dalvolix.blockfs.StreamLocalFile;
import com.dalvolix.blockfs.StreamRomFile;
import com.dalvolix.blockfs.StreamUserFileCommand;
import com.dalvolix.blockfs.TalkModeCommand;
import com.dalvolix.blockfs.UploadDataCommand;
import com.dalvolix.blockfs.UploadLocalStorageCommand;
import com.dalvolix.blockfs.UploadRecordCommand;
import com.dalvolix.blockfs.UserFileLoader;
import com.dalvolix.blockfs.UserFileSizesQuery;
import com.dalvolix.blockfs.UserFileToLocal;
import com.dalvolix.blockfs.UserMessageQuery;
import com.dalvolix.blockfs.UserValueQuery;
import com.dalvolix.blockfs.VolumeControl;
import com.dalvolix.blockfs.WriteFileSlotCommand;
import com.dalvolix.bridge.TransferListener;
import com.dalvolix.connection.ConnectionEvent;
import com.dalvolix.connection.ConnectionListener;
import com.dalvolix.storage.DataSource;
import com.dalvolix.storage.DeviceSession;
import com.dalvolix.storage.IntDataReader;
import com.dalvolix.storage.PayloadFactory;
import com.dalvolix.storage.ValuePayload;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * The transport to a paired toy on the local route: the handler registered for a
 * request's code runs it over the toy's session. Calls run on the caller's thread,
 * so a long one does not hold up the next; work a handler defers runs once its reply
 * is written.
 */
public class LocalTransport extends RequestTransport implements ConnectionListener {
	private final DeviceSession session;
	private final CodedCommandQueue codes = new CodedCommandQueue();
	private final Map<Integer, PayloadFactory> handlers = new HashMap<>();

	public LocalTransport(DeviceSession session) {
		this.session = session;
		// the handlers of one toy share its FT image and its coded command queue
		FtBufferManager fs = new FtBufferManager();
		for (PayloadFactory handler : new PayloadFactory[] {
				new PlaySoundCommand(103), new PlayFileCommand(104), new StopSound(105), new CheckBusyCommand(106),
				new PlayUserDataHandler(107), new PlayUpFmtHandler(109), new PlayUserStream(fs, 110),
				new LocalAudioHandler(111), new TalkModeCommand(114), new VolumeControl(115),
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
				new BlockFileCapacityQuery(fs, 620), new BlockFileSizeQuery(fs, 621), new StopStreaming(622),
				new SetLocalStorage(701), new GetLocalStorageListCommand(702), new DeleteLocalStorageCommand(703),
				new LocalStorageIdCommand(704), new UserFileToLocal(fs, 705), new LoadFileCommand(706),
				new StreamLocalFile(707), new UploadLocalStorageCommand(fs, 708),
				new GetPinCodeCommand(801), new SetPinCode(802) })
			handlers.put(handler.typeCode, handler);
	}

	/** Runs one request through the handler of its code and writes its reply. */
	@Override
	public void exchange(InputStream request, OutputStream reply) throws IOException {
		try {
			DataSource source = new IntDataReader(request);
			PayloadFactory handler = handlers.get(source.read());
			(handler != null ? handler.create(source, session, null) : new ValuePayload(Byte.valueOf((byte) -1)))
					.write(reply);
		} finally {
			session.runTasks();
		}
	}

	@Override
	public void setListener(TransferListener listener) {
		super.setListener(listener);
		session.setListener(this, listener);
	}

	/** Opens the link to the toy; the item's connect passes its flag, which a local link does not use. */
	@Override
	public boolean connect(boolean enabled) {
		return session.isChannelBound() || session.connect(this);
	}

	/** Closes the link to the toy, as the item's disconnect does whatever its flag. */
	@Override
	public boolean disconnect(boolean active) {
		session.disconnect();
		return true;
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
