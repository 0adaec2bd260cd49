/*
 * Holds player progress: five counters plus two tables, stages and jumpers, whose rows each have
 * four ints. initDefaults fills a fresh state. serializeState flattens the state into a sequence
 * of ints that readStateFrom reads back in the same order, so both must change together.
 * saveToDevice writes those bytes to a private file and also uploads them to the snapshot named
 * sky-state. showLeaderboard requests scores and hands the result to MaxValueListener.
 */
package app.ads;

import android.content.Context;
import android.util.Log;

import app.helper.ValueHelpers;

import c.c.b.d.k.g.e1;
import c.c.b.d.k.g.l1;
import c.c.b.d.k.g.m1;
import c.c.b.d.k.g.z0;

import com.belritix.sky.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class GameState {

	/**
	 * Shared by all instances; initDefaults reads its value at the moment it runs.
	 */
	public static final AtomicReference<Long> INITIAL_LIVES = new AtomicReference<>(3L);
	public boolean initialized;

	public int lives;
	public int level;
	public int coins;
	public int score;
	public int bonus;

	public List<Integer[]> stages = new ArrayList<>();
	public List<Integer[]> jumpers = new ArrayList<>();

	public void saveToDevice(Context context, GameSetup gameSetup) {
		Log.w("GameState", "Saving to local device...");
		File file = new File(context.getFilesDir(), "game_state.bin");
		Log.w("GameState", ValueHelpers.newBuilder("Open file for write:").append(file.getAbsolutePath()).toString());
		// Opening in MODE_PRIVATE truncates any previous file. If the write fails, the file is
		// deleted so no partial state remains.
		try (FileOutputStream stream = context.openFileOutput(file.getName(), Context.MODE_PRIVATE)) {
			byte[] data = serializeState();
			Log.w("GameState", "Data length:" + data.length);
			// An empty array means serializeState failed. The truncated file is then left empty.
			if (data.length != 0) {
				stream.write(data);
				Log.w("GameState", "Saved to local device!");
			}
		} catch (Exception e) {
			Log.w("GameState", e);
			file.delete();
		}

		// Upload the serialized state to the saved-games snapshot
		try {
			c.c.b.d.j.q snapshotsClient = GameSetup.playGames.snapshotsClient;
			// This serializes GameSetup.gameState, not this instance. The local file and the
			// snapshot match only when they are the same object.
			byte[] data = GameSetup.gameState.serializeState();
			if (data.length != 0 && snapshotsClient != null) {
				c.c.b.d.k.g.n games = ((m1) snapshotsClient).a;
				l1 openRequest = new l1("sky-state", true, -1);
				// SnapshotWriter receives the bytes and the client, and is attached to the result
				// of opening the snapshot.
				games.a.c(new c.c.b.d.k.g.l(openRequest)).e(new SnapshotWriter(data, snapshotsClient));
			}
		} catch (Exception e) {
			Log.w("SnapshotsClient", e);
		}
	}

	public void showLeaderboard(Context context, GameSetup gameSetup, c.c.b.d.j.k leaderboards) {
		try {
			String topPlayers = context.getString(R.string.leader_board_top_players);
			c.c.b.d.k.g.n games = ((e1) leaderboards).a;
			z0 scoreRequest = new z0(topPlayers, 2, 0);
			games.a.c(new c.c.b.d.k.g.l(scoreRequest)).e(new MaxValueListener(gameSetup));
		} catch (Exception e) {
			Log.w("GameState", e);
		}
	}

	@Override
	public GameState clone() {
		// Deep-copies every row so edits to the copy do not reach this state. initialized is not
		// copied and stays false.
		GameState s = new GameState();
		s.lives = this.lives;
		s.level = this.level;
		s.coins = this.coins;
		s.score = this.score;
		s.bonus = this.bonus;
		s.stages = new ArrayList<>();
		for (Integer[] inner : stages) {
			s.stages.add(inner.clone());
		}
		s.jumpers = new ArrayList<>();
		for (Integer[] inner : jumpers) {
			s.jumpers.add(inner.clone());
		}
		return s;
	}

	public final void initDefaults() {
		Log.w("GameState", "Set init parameters");
		lives = INITIAL_LIVES.get().intValue();
		level = 0; // level
		coins = 0; // coins
		score = 0; // score
		bonus = 0; // bonus
		// Arrays.asList returns fixed-size lists, so add and remove throw until readStateFrom or
		// clone replaces them with ArrayLists.
		stages = Arrays.asList(
				new Integer[] { 0, 4, 0, 0 }, // stage1
				new Integer[] { 0, 4, 1, 0 }, // stage2
				new Integer[] { 0, 4, 1, 0 }, // stage3
				new Integer[] { 1, 4, 2, 30 }, // stage4
				new Integer[] { 1, 4, 1, 50 }, // stage5
				new Integer[] { 1, 4, 2, 100 } // stage6
		);
		jumpers = Arrays.asList(
				new Integer[] { 0, 0, 0, 0 }, // jump0
				new Integer[] { 1, 0, 1, 1 }, // jump1
				new Integer[] { 1, 0, 1, 2 }, // jump2
				new Integer[] { 0, 10, 2, 3 }, // jump3
				new Integer[] { 0, 15, 2, 3 } // jump4
		);
		initialized = true;
	}

	public boolean spendCoins(int amount) {
		// For example, coins 10 and amount 15 returns false and leaves coins at 10. A negative
		// amount raises coins.
		if ((coins - amount) >= 0) {
			coins = (coins - amount);
			return true;
		}
		return false;
	}

	public void addCoins(int value) {
		coins += value;
	}

	public boolean isStageLocked(int stage) {
		// Reads column 0 of the jumpers row, not stages. With the defaults, index 0 is locked and
		// index 1 is not. An index at or beyond jumpers.size() throws.
		return jumpers.get(stage)[0] == 0;
	}

	public final byte[] serializeState() {
		// Layout: lives, level, coins, score, bonus, the stages count, four ints per stage row,
		// the jumpers count, then four ints per jumper row. Row lengths are not written, so every
		// row must have exactly four entries. Any exception, including a null entry, returns an
		// empty array.
		byte[] result = new byte[0];
		try (ByteArrayOutputStream bytes = new ByteArrayOutputStream()) {
			ObjectOutputStream oos = new ObjectOutputStream(bytes);
			oos.writeInt(lives);
			oos.writeInt(level);
			oos.writeInt(coins);
			oos.writeInt(score);
			oos.writeInt(bonus);

			oos.writeInt(stages.size());
			for (Integer[] stage : stages) {
				for (int item : stage) {
					oos.writeInt(item);
				}
			}
			oos.writeInt(jumpers.size());
			for (Integer[] jumper : jumpers) {
				for (int item : jumper) {
					oos.writeInt(item);
				}
			}

			// ObjectOutputStream buffers primitive writes. Without the flush, toByteArray could
			// miss the final ints.
			oos.flush();

			result = bytes.toByteArray();
		} catch (Exception e) {
			Log.w("GameConf", e);
		}
		return result;
	}

	/**
	 * Fills the given state, not this one, reading the fields in serializeState's order. If the
	 * stream ends early, it throws IOException and leaves the state partly updated. A zero or
	 * negative count yields an empty list.
	 */
	public final void readStateFrom(ObjectInputStream ois, GameState state) throws IOException {
		Log.w("GameState", "State data loading");
		state.lives = ois.readInt();
		state.level = ois.readInt();
		state.coins = ois.readInt();
		state.score = ois.readInt();
		state.bonus = ois.readInt();

		Log.w("GameState", "Stage data loading");
		int stagesLen = ois.readInt();
		state.stages = new ArrayList<>();
		for (int st = 0; st < stagesLen; st++) {
			Integer[] newStage = new Integer[4];
			for (int s = 0; s < 4; s++) {
				newStage[s] = ois.readInt();
			}
			state.stages.add(newStage);
		}

		Log.w("GameState", "Jumper data loading");
		int jumperLen = ois.readInt();
		state.jumpers = new ArrayList<>();
		for (int st = 0; st < jumperLen; st++) {
			Integer[] newStage = new Integer[4];
			for (int s = 0; s < 4; s++) {
				newStage[s] = ois.readInt();
			}
			state.jumpers.add(newStage);
		}

		Log.w("GameState", "Loaded all data");
	}
}
