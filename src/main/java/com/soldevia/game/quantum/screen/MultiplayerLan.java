/*
 * Runs the LAN multiplayer screen as a small state machine over `state`: a join menu, a lobby, the
 * running network game, and a dialog state. In the join menu, games heard on a UDP channel fill a
 * list, and choosing one fills the address fields. Joining or creating a game opens a
 * ServerConnection (the host also opens a GameServer) and builds the lobby, where pollServer turns
 * packets into chat lines, counts map votes and waits for a ReadyPacket with id -1. That packet
 * switches to the network state, where updateNetwork waits for a GameStatePacket, builds a
 * GameScreen2 and drives it every frame. getResult reports the session's exit code, or nextScreen,
 * which back buttons and closed error dialogs set.
 */
package com.soldevia.game.quantum.screen;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.List;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.utils.Scaling;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import unnamed.Actions;
import unnamed.Actor;
import unnamed.Assets;
import unnamed.Screen;
import unnamed.BotPlayer;
import unnamed.ChangeListener;
import unnamed.ChatPacket;
import unnamed.ClickListener;
import unnamed.Config;
import unnamed.GameDialog;
import unnamed.DisconnectPacket;
import unnamed.FrameBuffer;
import unnamed.GameConfig;
import unnamed.GameScreen2;
import unnamed.GameServer;
import unnamed.GameStatePacket;
import unnamed.Image;
import unnamed.QuantumLog;
import unnamed.Gdx;
import unnamed.MapObject;
import unnamed.Packet;
import unnamed.Player;
import unnamed.PolylineMapObject;
import unnamed.Preferences;
import unnamed.ReadyPacket;
import unnamed.ScalingViewport;
import unnamed.SequenceAction;
import unnamed.ServerConnection;
import unnamed.Session;
import unnamed.SessionPacket;
import unnamed.Skin;
import unnamed.SpriteBatch;
import unnamed.Batch;
import unnamed.Stage;
import unnamed.TemporalAction;
import unnamed.TextureRegion;
import unnamed.TextureRegionDrawable;
import unnamed.Stopwatch;
import unnamed.TiledMap;
import unnamed.TmxMapLoader;
import unnamed.ImmediateModeRenderer20;
import unnamed.NamedPacket;

public class MultiplayerLan extends Screen {

	/**
	 * renderFrame switches on these: JOINT polls for LAN games, LOBBY polls the server, NETWORK
	 * hands the frame to the game session, and DIALOG only draws the stage.
	 */
	enum TableMenu {
		JOINT, LOBBY, NETWORK, DIALOG
	}

	GameScreen2 session;
	GameServer server;
	
	ServerConnection client;
	Session gameData;

	Label chatLabel;
	StringBuilder chatLog;

	List<String> serverList;
	List<String> mapList;

	FrameBuffer frameBuffer;
	ImmediateModeRenderer20 shapeRenderer;
	
	Image mapPreview;

	Button readyButton;

	Skin skin;

	Matrix4 identityMatrix = new Matrix4();
	/**
	 * Count of client.getLog() entries already copied into chatLog, so updateNetwork appends each
	 * log line exactly once.
	 */
	int linesPrinted = 0;

	ArrayList<BotPlayer> bots = new ArrayList<BotPlayer>();

	boolean hosting = false;
	private TableMenu state = TableMenu.JOINT;
	/**
	 * Saved by showCreateMenu so that the create dialog's Back button can return to the state it
	 * interrupted.
	 */
	private TableMenu previousState;

	Stage stage;

	/**
	 * Paces the pruning in updateJoint and is restarted each time a prune pass runs.
	 */
	private Stopwatch joinTimer = new Stopwatch();

	// hears the games that GameServer announces; each listed as "name ip:port", with when it was
	// last heard
	DatagramChannel lanListener;
	/**
	 * The keys are exactly what serverList shows; its change listener parses the ip and port back
	 * out of a key, using the last space and the last colon. The values are System.nanoTime()
	 * readings.
	 */
	HashMap<String, Long> lanGames = new HashMap<String, Long>();

	/**
	 * Started when the lobby opens and restarted on every packet received; pollServer treats a
	 * reading above 5 as a lost server.
	 */
	Stopwatch messageTimer = new Stopwatch();

	/**
	 * Set by the Vote button from MAP_NAMES at the voted index.
	 */
	String selectedMap = "";

	/**
	 * Maps a voted map index to the number of NamedPacket votes received for it, counted once per
	 * packet.
	 */
	HashMap<Integer, Integer> voteCounts = new HashMap<Integer, Integer>();

	/**
	 * Set when pollServer fails; from then on pollServer returns at once, so that failure is
	 * reported only once.
	 */
	boolean disconnected = false;

	int counter = 0;
	boolean flag = false;

	Matrix4 mapMatrix = new Matrix4();

	/**
	 * -1 keeps this screen. Back buttons and closed wizard dialogs set 0. getResult reads it only
	 * while no game session exists.
	 */
	int nextScreen = -1;
	private String username;
	/**
	 * Lets only one message dialog be open at a time; calls to showMessage while one is showing
	 * are dropped.
	 */
	private boolean dialogOpen;

	/**
	 * Builds a stage that fits Config.logicalWidth by 640 logical units, then opens the join menu,
	 * which also starts listening for LAN games.
	 */
	public MultiplayerLan() {

		ScalingViewport viewport = new ScalingViewport(Scaling.fit, Config.logicalWidth, 640.0f);
		
		Batch spriteBatcher = new SpriteBatch();
		spriteBatcher.g().a(0.0f, 0.0f, Config.logicalWidth, 640.0f);
		stage = new Stage(viewport, spriteBatcher);
		
		Gdx.input.a(stage);
		skin = Assets.getInstance().getSkin();

		showJoinMenu();
	}

	/**
	 * Allows at most one server per screen until closeConnections nulls it. The GameServer
	 * constructor may throw, for example when the port is taken, and the create dialog reports
	 * that.
	 */
	private void startServer(int port, String gameName, String ip) throws IOException {
		if (server != null)
			throw new RuntimeException("oh no's! Server already running!");
		server = new GameServer(port, gameName, ip);
	}

	/**
	 * With wizard true the error ends the screen: closing the dialog closes both connections,
	 * disposes the game session and sets nextScreen to 0. With wizard false the dialog only
	 * informs.
	 */
	private void showMessage(String message, String header, final boolean wizard) {
		if (!dialogOpen) {
			dialogOpen = true;
			final GameDialog dialog = new GameDialog("", skin, "border") {
				@Override
				protected void setResult(Object result) {
					dialogOpen = false;
					if (wizard) {
						closeConnections();
						if (session != null) {
							session.dispose();
							// The session must be nulled, or getResult would keep returning its
							// exit code instead of nextScreen.
							session = null;
						}
						nextScreen = 0;
					}
				}
			};
			dialog.addDefaultLabel(header + "\n\n" + message).addDefaultTextButton("Close").showCentered(stage);
		}

	}

	/**
	 * Until a game state arrives, each frame tries to read one packet. After that, each frame
	 * updates the session and copies new client log lines into the chat, or reports a disconnect.
	 * Rendering happens in both of those cases.
	 */
	private void updateNetwork(float deltaTime) {
		if (gameData == null)
			awaitGameState();
		else {
			if (session.isDisconnected())
				showMessage("Disconnected!\nUnknown Reason", "Error", true);
			else {
				session.update(deltaTime);
				// Only entries at or after linesPrinted are copied. For example, with linesPrinted
				// 3 and a log of size 5, entries 3 and 4 are appended and linesPrinted ends at 5.
				if (client != null && client.getLog().size() > linesPrinted) {
					for (int i = linesPrinted; i < client.getLog().size(); i++) {
						chatLog.append("\n" + client.getLog().get(i));
						chatLabel.a(chatLog);
						((ScrollPane) chatLabel.g()).m(1.0f);
						linesPrinted++;
					}
				}
			}
			session.render(deltaTime);
		}
		// briefly yield to other threads
		try {
			Thread.sleep(1);
		} catch (InterruptedException e) {
		}
	}

	/**
	 * Reads at most one packet per frame. The type checks are independent, so a packet matching
	 * several types is handled by each. Any exception, including the deliberate timeout, marks the
	 * connection lost and shows an error that ends the screen.
	 */
	private void pollServer() {
		if (disconnected)
			return;
		try {

			// The timer was restarted on the last packet, so this fires after more than 5 units
			// with nothing received.
			if (messageTimer.getTime() > 5)
				throw new Exception("server timed out");
			Packet object = client.receive();

			if (object != null) {
				messageTimer.reset();
				messageTimer.start();
				if (object instanceof ChatPacket) {
					chatLog.append("\n[GREEN]" + ((ChatPacket) object).getName() + ": []" + ((ChatPacket) object).getMessage());
					chatLabel.a(chatLog);
					((ScrollPane) chatLabel.g()).m(1.0f);
				}

				if (object instanceof SessionPacket) {
					SessionPacket m = (SessionPacket) object;
					for (Player t : m.getPlayers()) {
						// The player's own entry in the list is skipped, so only other players get
						// a join line.
						if (t.getId() != client.getServer().getId())
							chatLog.append("\n[YELLOW]" + t.getName() + " []has joined the game.\n[]");
					}
					chatLabel.a(chatLog);
					((ScrollPane) chatLabel.g()).m(1.0f);
				}

				if (object instanceof ReadyPacket) {
					final ReadyPacket m = (ReadyPacket) object;
					// id -1 switches the screen to the running game
					if (m.getId() == -1) {
						// The state is set first so the next renderFrame routes to updateNetwork;
						// the chat log is then emptied because showChat builds a fresh chat label
						// for the game.
						state = TableMenu.NETWORK;
						stage.e();
						chatLog.setLength(0);
						showChat();
					} else {
						chatLog.append("\n[GREEN]" + m.getName() + " [YELLOW]is ready![]");
						chatLabel.a(chatLog);
						((ScrollPane) chatLabel.g()).m(1.0f);
					}
				}

				if (object instanceof DisconnectPacket) {
					DisconnectPacket m = (DisconnectPacket) object;
					chatLog.append("\n[GREEN]" + m.getName() + " [YELLOW]disconnected[]");
					chatLabel.a(chatLog);
					((ScrollPane) chatLabel.g()).m(1.0f);
				}

				if (object instanceof NamedPacket) {
					NamedPacket m = (NamedPacket) object;
					// The first vote for index 2 stores 1, and a second vote for it stores 2.
					if (!voteCounts.containsKey(m.getScore()))
						voteCounts.put(m.getScore(), 1);
					else
						voteCounts.put(m.getScore(), voteCounts.get(m.getScore()) + 1);

					chatLog.append("\n[GREEN]" + m.getName() + " [YELLOW]vote for '" + m.getScore() + "[]");
					chatLabel.a(chatLog);
					((ScrollPane) chatLabel.g()).m(1.0f);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			disconnected = true;
			showMessage("Disconnected!", "Error", true);
		}
	}

	/**
	 * Reads one packet and keeps it only if it is a GameStatePacket; other packets read here are
	 * dropped. The local variable shadows the field, which is set through this.gameData. The first
	 * state creates the GameScreen2, and a later one is attached to the existing session.
	 */
	private void awaitGameState() {
		Packet gameData = null;
		try {
			gameData = client.receive();
		} catch (Exception e) {
			e.printStackTrace();
			showMessage("Disconnected", "Error while reading message from server", true);
			return;
		}
		if (gameData != null && gameData instanceof GameStatePacket) {
			this.gameData = ((GameStatePacket) gameData).getSession();
			if (session == null)
				session = new GameScreen2(this.gameData, bots, client, stage);
			else
				session.attachGameState(this.gameData);
		}
		// The waiting text is drawn on every call, including the call that receives the state.
		stage.i().a();
		skin.a("default").a(stage.i(), "Awaiting game state", 10.0f, stage.k());
		stage.i().b();
	}

	/**
	 * The server is stopped before the client disconnects and is disposed afterwards. Either field
	 * may be null, and both are nulled, so repeated calls do nothing and startServer may run
	 * again.
	 */
	private void closeConnections() {
		if (server != null)
			server.stop();
		if (client != null)
			client.disconnect();
		if (server != null)
			server.dispose();
		server = null;
		client = null;
	}

	@Override
	public int getResult() {
		// While a game session exists its exit code wins; otherwise this returns nextScreen.
		return session != null ? session.getExitCode() : nextScreen;
	}

	@Override
	public void updateLogic(float delta) {}

	/**
	 * Offers a game name, a port defaulting to 7777 and an ip defaulting to Config.ip. Create
	 * validates the fields, starts the server, connects this player to it and enters the lobby as
	 * host. Every failure closes what was opened and shows a non-wizard message, so the dialog
	 * stays usable.
	 */
	public void showCreateMenu(final String playerName) {

		previousState = state;
		state = TableMenu.DIALOG;

		final GameDialog dialog = new GameDialog("", skin, "border");
		dialog.getButtonTable().c();
		final TextField nameField = new TextField("test", skin);
		final TextField portField = new TextField("7777", skin);
		final TextField ipField = new TextField(Config.ip, skin);
		Button createServer = new TextButton("Create", skin, "title");
		createServer.a(new ClickListener() {
			@Override
			public void b(InputEvent event, float x, float y) {
				if (nameField.K().isEmpty()) {
					showMessage("Please enter a gamename", "Error", false);
					return;
				}

				if (portField.K().isEmpty()) {
					showMessage("Please enter a port number", "Error", false);
					return;
				}

				// parseInt rejects text such as "77a", but no range check is made here: a value
				// such as 70000 parses, and any failure shows up in startServer.
				int _port = 0;
				try {
					_port = Integer.parseInt(portField.K());
				} catch (Exception e) {
					showMessage("Please enter a valid port number", "Error", false);
					return;
				}
				final int port = _port;

				try {
					startServer(port, nameField.K(), ipField.K());
				} catch (Exception e) {
					e.printStackTrace();
					QuantumLog.log("[CreateMenu] couldn't create server on port " + port);
					closeConnections();
					showMessage("Couldn't create server on port" + port + ".\nMake sure the port is not used by another program!", "Error", false);
					return;
				}

				// The host joins its own server over localhost with the same port. If this fails,
				// the server is closed again.
				try {
					client = new ServerConnection(playerName, "localhost", port);
				} catch (Exception e) {
					e.printStackTrace();
					QuantumLog.log("[CreateMenu] couldn't create client connecting to localhost");
					closeConnections();
					showMessage("Couldn't connect server on port" + port + "!", "Error", false);
					return;
				}

				// hosting makes showLobby add the bot controls.
				hosting = true;
				state = TableMenu.LOBBY;
				stage.e();
				showLobby(nameField.K());

			}
		});

		Table table = dialog.getContentTable();
		table.S().e().f(5.0f).i();
		table.e(new Label("Game Name", skin));
		table.R();
		table.e(nameField);

		table.R();
		table.e(new Label("Port", skin));
		table.R();
		table.e(portField);

		table.R();
		table.e(new Label("ip (optional)", skin));
		table.R();
		table.e(ipField);
		table.R();
		table.f_();

		final Button backButton = new TextButton("Back", skin, "title");

		backButton.a(new ClickListener() {
			@Override
			public void b(InputEvent event, float x, float y) {
				// Returns to the state saved in previousState.
				dialog.fadeOut();
				state = previousState;
				super.b(event, x, y);
			}
		});

		dialog.addButton(backButton).addButton(createServer).showCentered(stage);

	}

	/**
	 * In the network state the game session does the drawing and the stage is not acted or drawn
	 * here. In every other state the per-state work runs first and then the stage. LOBBY falls
	 * through into default, which only breaks.
	 */
	@Override
	public void renderFrame(float delta) {

		// GL_COLOR_BUFFER_BIT
		Gdx.gl.glClear(16384);

		if (state == TableMenu.NETWORK)
			updateNetwork(delta);
		else {
			switch (state) {
			case JOINT:
				updateJoint();
				break;

			case LOBBY:
				pollServer();
			default:
				break;
			}

			stage.a(delta);
			stage.a();
		}

	}

	/**
	 * Builds the lobby: a 512 by 512 frame buffer for the map preview, the chat panel and its
	 * input field, the bot panel (host only), the map list with Vote, and the preview with Back
	 * and Ready. It also stops LAN listening, starts the timeout clock and sends a SessionPacket,
	 * whose reply lists the players.
	 */
	public void showLobby(final String playerName) {

		shapeRenderer = new ImmediateModeRenderer20(10000, false, true, 0);
		frameBuffer = new FrameBuffer(Pixmap.Format.RGB565, 512, 512, false);
		((Texture) frameBuffer.k()).a(Texture.TextureFilter.Nearest, Texture.TextureFilter.MipMapLinearNearest);
		mapPreview = new Image(new TextureRegionDrawable(new TextureRegion((Texture) frameBuffer.k())));
		mapPreview.a(Scaling.fit);

		final Button backButton;
		// LAN discovery is only for the join menu; with the listener null, updateJoint returns at
		// once.
		closeLanListener();
		// The timeout counts from here, so the server must send something before pollServer's
		// limit is reached.
		messageTimer.start();
		try {
			client.send(new SessionPacket());
		} catch (Exception e) {
			e.printStackTrace();
			QuantumLog.log("[LobbyMenu] couldn't send PlayerListMessage: " + e.getMessage());
		}
		backButton = new TextButton("Back", skin, "title");
		backButton.a(new ClickListener() {
			@Override
			public void b(InputEvent event, float x, float y) {
				nextScreen = 0;
				super.b(event, x, y);
			}
		});

		readyButton = new TextButton("Ready", skin, "title");
		readyButton.a(new ClickListener() {
			@Override
			public void b(InputEvent event, float x, float y) {
				if (readyButton.K())
					return;
				// A failed ready send is treated as a lost connection and ends the screen.
				try {
					client.send(new ReadyPacket(client.getServer().getId(), client.getServer().getName()));
					readyButton.e(true);
				} catch (Exception e) {
					QuantumLog.log("[LobbyMenu] couldn't send ReadyMessage to server: " + e.getMessage());
					showMessage("Disconnected!", "Error", true);
				}
			}
		});

		chatLog = new StringBuilder();
		chatLabel = new Label("", skin);
		chatLabel.d(10);
		chatLabel.a(Touchable.disabled);

		final TextField chatField = new TextField("", skin, "default3");
		stage.d(chatField);

		chatField.a(new ClickListener() {
			@Override
			public boolean b(InputEvent event, int keycode) {
				// Enter sends non-empty text as a ChatPacket carrying this player's id and name,
				// and clears the field either way; other keys return false.
				if (keycode == Input.Keys.ENTER) {
					if (chatField.K().length() > 0) {
						ChatPacket message = new ChatPacket(client.getServer().getId(), client.getServer().getName(), chatField.K());
						try {
							client.send(message);
						} catch (Exception e) {
							QuantumLog.log("[LobbyMenu] couldn't send TextMessage: " + e.getMessage());
							showMessage("Disconnected!", "Error", true);
						}
					}
					chatField.a("");
					return super.b(event, keycode);
				}
				return false;
			}

		});

		Table serverTable = new Table();
		serverTable.g(true);
		ScrollPane pane = new ScrollPane(chatLabel, skin);
		pane.m(1.0f);
		serverTable.e(pane).b((float) Math.min(stage.k() * 0.4f, 350)).i();
		serverTable.R();
		serverTable.e(chatField).c().l();
		serverTable.R();

		Table gameTable = new Table();

		gameTable.S().d().e();

		// Each panel is capped in size. For example, with stage.k() at 640, 0.75 of it is 480,
		// which is capped to 250; with stage.j() at 960, 0.25 of it is 240, which is capped to
		// 150.
		float panelHeight = (float) Math.min(stage.k() * 0.75f, 250);
		float panelWidth = (float) Math.min(stage.j() * 0.25f, 150);
		if (hosting) {
			String[] supportedBots = {"Bot Easy", "Bot Normal", "Bot Hard"};
			final List<String> botList = new List<String>(skin);
			final List<String> botListSelected = new List<String>(skin);
			final Button addBot = new TextButton("Add Bot", skin, "title");
			addBot.a(new ClickListener() {
				@Override
				public void b(InputEvent event, float x, float y) {

					if (botList.E() < 0)
						return;

					if (botListSelected.F().b > 2) {
						showMessage("Only 3 bots allowed", "Information", false);
						return;
					}

					botListSelected.F().a(botList.C());
					botListSelected.a(botList.C());

					botListSelected.e_();

					BotPlayer bot;
					try {
						// The bot is named from the 1-based position of the chosen difficulty, so
						// "Bot Hard" at position 2 becomes "Bot 3".
						bot = new BotPlayer("Bot " + (botList.E() + 1), (String) botList.C(), client);
						bots.add(bot);
					} catch (Exception e) {
						showMessage("couldn't load bot\n" + e.getMessage(), "Error", false);
						Gdx.app.a("Multiplayer", "couldn't load bot\n", e);
					}

					super.b(event, x, y);
				}
			});

			final Button removeBot = new TextButton("Remove Bot", skin, "title");
			removeBot.a(new ClickListener() {
				@Override
				public void b(InputEvent event, float x, float y) {
					try {
						if (bots.size() == 0)
							return;
						// The bot at the selected list's index is taken out of bots and its
						// message is sent on the client before its list entry is removed.
						bots.remove(botListSelected.E()).sendMessage(client);
						botListSelected.F().b(botListSelected.E());
						botListSelected.e_();
					} catch (Exception e) {
						showMessage("5631" + e.getMessage(), "Error", false);
						Gdx.app.a("Multiplayer", "5631", e);
					}
					super.b(event, x, y);
				}

			});

			Table botTable = new Table();
			botTable.e(new Label("Available Bots", skin)).e();
			botTable.e(new Label("Selected Bots", skin)).e();
			botTable.R();
			botTable.e(botList).b(panelWidth, panelHeight).b();
			botTable.e(botListSelected).b(panelWidth, panelHeight).b();
			botTable.R();
			botTable.e(addBot);
			botTable.e(removeBot);

			gameTable.e(botTable).f(5.0f);
			if(supportedBots.length != 0) {
				botList.a(supportedBots);
				botList.d(0);
			}
		}
		mapList = new List<String>(skin);
		mapList.a(GameConfig.PLANET_NAMES);

		final Button voteButton = new TextButton("Vote", skin, "title");
		voteButton.a(new ClickListener() {
			@Override
			public void b(InputEvent event, float x, float y) {
				// With no map selected, nothing is sent.
				if (mapList.C() == null) {
					super.b(event, x, y);
					return;
				}

				try {
					// mapList shows PLANET_NAMES, but the same index picks from MAP_NAMES and is
					// sent as the vote, so the two arrays must list maps in the same order.
					if (!mapList.C().equals(selectedMap)) {
						selectedMap = GameConfig.MAP_NAMES[mapList.E()];
						client.send(new NamedPacket(client.getServer().getId(), client.getServer().getName(), mapList.E()));
					}
				} catch (Exception e) {

					QuantumLog.log("[LobbyMenu] couldn't send VoteMessage: " + e.getMessage());
					showMessage("Disconnected!", "Error", true);
				}

				super.b(event, x, y);
			}
		});
		Table mapTable = new Table();
		mapTable.e(new Label("Maps", skin)).e();
		mapTable.R();
		mapTable.e(mapList).b(panelWidth, panelHeight).b();
		mapTable.R();
		mapTable.e(voteButton);

		gameTable.e(mapTable).f(5.0f);

		Table mapPreviewTable = new Table();
		mapPreviewTable.e(new Label("Preview", skin)).e();
		mapPreviewTable.R();
		// The preview gets the width left after three panels and 40 units of gaps, capped at the
		// panel height. For example, with stage.j() at 960: 960 - 450 - 40 = 470, capped to 250.
		mapPreviewTable.e(mapPreview).d(Math.min(stage.j() - (panelWidth * 3) - 40, panelHeight)).b(2);
		mapPreviewTable.R().k().f();
		mapPreviewTable.e(backButton);
		mapPreviewTable.e(readyButton);

		gameTable.e(mapPreviewTable).f(5.0f);

		serverTable.e(gameTable);

		// Draws map index 0 up front so the preview matches the first list entry before any
		// selection.
		renderMap("maps/" + GameConfig.MAP_NAMES[0]);

		mapList.a(new unnamed.ChangeListener() {
			@Override
			public void a(unnamed.ChangeListener.ChangeEvent event, Actor actor) {
				// The index is -1 when the selection is cleared, and then the preview is left as
				// it is.
				if (mapList.E() != -1)
					renderMap("maps/" + GameConfig.MAP_NAMES[mapList.E()]);
			}
		});

		stage.b(serverTable);
	}

	/**
	 * Loads the .tmx map and draws it into the frame buffer. Each polyline on layer 0 becomes dark
	 * grey line segments, and each object on layer 1 is drawn with the skin's "base" drawable,
	 * additively blended and two tiles wide. Blend mode and line width are restored afterwards.
	 */
	public void renderMap(String map) {

		TmxMapLoader reader = new TmxMapLoader();
		TiledMap tileMap = reader.b(map + ".tmx");

		int tileSize = (Integer) tileMap.b().a("tileheight", Integer.class);
		// The map is treated as a square of its larger side. For example, a 40 by 30 tile map with
		// 16-unit tiles gives max(40, 30) * 16 = 640.
		int size = Math.max((Integer) tileMap.b().a("width", Integer.class), (Integer) tileMap.b().a("height", Integer.class)) * tileSize;
		mapMatrix.a(0.0f, 0.0f, size, size);
		stage.i().a(mapMatrix);

		Gdx.gl.glViewport(0, 0, size, size);

		frameBuffer.h();
		// GL_COLOR_BUFFER_BIT
		Gdx.gl.glClear(16384);
		Gdx.gl.glLineWidth(1.5f);

		// 1 = GL_LINES
		shapeRenderer.a(mapMatrix, 1);

		// draw each polyline of the first layer as consecutive line segments
		for (MapObject object : tileMap.a().a(0).a()) {
			// Every object on layer 0 is cast to PolylineMapObject, so any other object type on that
			// layer throws here.
			float[] pts = ((PolylineMapObject) object).c().a();

			// The floats hold x,y pairs, and each pass draws one segment from point i/2 to the
			// next point. For 3 points (6 floats), i=0 draws 0→1, then i=2 draws 1→2, and i+4
			// equals 6, so the loop stops.
			for (int i = 0; i < pts.length; i += 2) {
				shapeRenderer.a(0.2f, 0.2f, 0.2f, 1.0f);
				shapeRenderer.a(pts[i], pts[i + 1], 0.0f);

				shapeRenderer.a(0.2f, 0.2f, 0.2f, 1.0f);
				shapeRenderer.a(pts[i + 2], pts[i + 3], 0.0f);

				if (i + 4 == pts.length) {
					break;
				}
			}
		}
		shapeRenderer.a();

		// GL_SRC_ALPHA, GL_ONE
		stage.i().a(770, 1);
		stage.i().a();
		// Each base is centred on a point half a tile before its x,y. With tileSize 16, an object
		// at (100, 200) is drawn from (92, 192) at 32 by 32; tileSize / 2 uses integer division.
		for (MapObject object : tileMap.a().a(1).a())
			stage.i().a(skin.b("base"),
					(Float) object.b().a("x", Float.class) - tileSize / 2,
					(Float) object.b().a("y", Float.class) - tileSize / 2,
					tileSize * 2, tileSize * 2);

		stage.i().b();
		// GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA
		stage.i().a(770, 771);

		Gdx.gl.glLineWidth(1.0f);
		frameBuffer.j();
	}

	/**
	 * Tears down in order: the game session, then the bots' messages while the client still
	 * exists, then the connections and LAN listener, then the stage and its batch, and finally the
	 * lazily built lobby resources. The null checks cover lobby resources that exist only if the
	 * lobby was ever shown.
	 */
	@Override
	public void dispose() {

		if (session != null) {
			session.dispose();
			session = null;
		}

		// Bots send their message on the client while its lock is held, unless a closed disconnect
		// dialog already ran closeConnections, which nulls the client.
		if (bots.size() > 0 && client != null) {
			synchronized (client) {
				for (BotPlayer bot : bots)
					bot.sendMessage(client);
				bots.clear();
			}
		}
		

		closeConnections();
		closeLanListener();
		
		stage.e();
		stage.i().dispose();
		
		if (shapeRenderer != null)
			shapeRenderer.d();
		
		if (frameBuffer != null)
			frameBuffer.c();
		
		if (chatLog != null) {
			chatLog.setLength(0);
			chatLog = null;
		}
	}

	/**
	 * On desktop, the local host address fills the ip field and is also stored in Config.ip, which
	 * the create dialog uses; elsewhere the stored Config.ip is shown. The name comes from the
	 * "quantum1" preferences. Join validates the fields, connects, saves ip and port, and enters
	 * the lobby as a non-host. LAN listening starts at the end.
	 */
	public void showJoinMenu() {
		Table table = new Table();
		table.g(true);

		String ipAddress;
		if (Gdx.app.c() == Application.ApplicationType.Desktop) {
			ipAddress = "";
			try {
				ipAddress = InetAddress.getLocalHost().getHostAddress();
				Config.ip = ipAddress;
			} catch (UnknownHostException e1) {
				e1.printStackTrace();
			}
		} else
			ipAddress = Config.ip;
		final TextField ipField = new TextField(ipAddress, skin);

		final TextField portField = new TextField("7777", skin);

		final Preferences prefs = Gdx.app.a("quantum1");
		// username follows the name field on each key event. Join, Create and Back write it to
		// preferences only when it differs from the stored value.
		username = prefs.b("name", "Player");
		
		final Button joinServer = new TextButton("Join", skin, "title");
		joinServer.a(new ClickListener() {
			@Override
			public void b(InputEvent event, float x, float y) {

				if (!prefs.b("name", "").equals(username))
					prefs.a("name", username).a();

				if (ipField.K().length() == 0) {
					showMessage("Please enter an ip", "Error", false);
					return;
				}

				if (portField.K().length() == 0) {
					showMessage("Please enter a port number", "Error", false);
					return;
				}

				int _port = 0;
				try {
					_port = Integer.parseInt(portField.K());
				} catch (Exception e) {
					showMessage("Please enter a valid port number", "Error", false);
					return;
				}
				final int port = _port;

				try {
					client = new ServerConnection(username, ipField.K(), port);
				} catch (Exception e) {
					e.printStackTrace();
					closeConnections();
					showMessage("Couldn't connect server at " + ipField.K() + ":" + port + "!\n[YELLOW]CHECK IP ADDRESS FROM HOST", "Error", false);
					return;
				}
				prefs.a("ip", ipField.K());
				prefs.a("port", portField.K());
				prefs.a();
				hosting = false;
				state = TableMenu.LOBBY;
				stage.e();
				showLobby(ipField.K());
				super.b(event, x, y);
			}
		});

		final TextField nameField = new TextField(username, skin);
		nameField.a(new ClickListener() {
			@Override
			public boolean b(InputEvent event, int keycode) {
				username = nameField.K();
				return super.b(event, keycode);
			}
		});

		Button createGame = new TextButton("Create", skin);
		createGame.a(new ClickListener() {
			@Override
			public void b(InputEvent event, float x, float y) {

				// Create refuses an empty username before saving it and opening the create dialog.
				if (username.length() == 0) {
					showMessage("Please enter a username", "Error", false);
					return;
				}

				if (!prefs.b("name", "").equals(username))
					prefs.a("name", username).a();

				showCreateMenu(username);
				super.b(event, x, y);

			}
		});

		Table clientTable = new Table();

		Table playerTable = new Table();

		playerTable.S().e().f(5.0f).i();
		playerTable.e(new Label("Player name", skin));
		playerTable.R();
		playerTable.e(nameField);
		playerTable.R();
		playerTable.e(new Label("IP Address", skin));
		playerTable.R();
		playerTable.e(ipField);
		playerTable.R();
		playerTable.e(new Label("Port", skin));
		playerTable.R();
		playerTable.e(portField);
		playerTable.R();
		playerTable.e(createGame);

		serverList = new List<String>(skin);
		serverList.a(new unnamed.ChangeListener() {
			@Override
			public void a(unnamed.ChangeListener.ChangeEvent event, Actor actor) {
				// choosing a LAN game fills its address and port
				String game = serverList.C();
				if (game != null) {
					// For a key such as "Arena Two somehost:7777", the ip is the text between the
					// last space and the last colon, and the port is the text after the colon. A
					// game name may therefore contain spaces.
					ipField.a(game.substring(game.lastIndexOf(' ') + 1, game.lastIndexOf(':')));
					portField.a(game.substring(game.lastIndexOf(':') + 1));
				}
			}
		});

		final Button backButton = new TextButton("Back", skin, "title");
		backButton.a(new ClickListener() {

			@Override
			public void b(InputEvent event, float x, float y) {

				if (!prefs.b("name", "").equals(username))
					prefs.a("name", username).a();
				nextScreen = 0;
				super.b(event, x, y);
			}

		});

		playerTable.f_();

		Table serverTable = new Table();
		serverTable.e(new Label("Lan Servers", skin));
		serverTable.R();
		serverTable.e(serverList).h();
		serverTable.R();
		serverTable.e(joinServer).e();
		serverTable.R();

		clientTable.e(serverTable).j().a(300.0f);
		clientTable.e(playerTable);

		table.S().f(10.0f);

		table.e(new Image(skin.f("logo_small")));
		table.R();
		table.e(clientTable);
		table.R();
		table.e(backButton).k().a(20);

		stage.b(table);

		try {
			lanListener = DatagramChannel.open();
			// Non-blocking mode makes receive in updateJoint return null when nothing is waiting.
			// The address and port can be overridden with the system properties
			// lan.announce.address and lan.announce.port. On failure the listener is closed and
			// nulled, and the list stays empty.
			lanListener.configureBlocking(false);
			lanListener.bind(new InetSocketAddress(System.getProperty("lan.announce.address", "127.0.0.1"), Integer.getInteger("lan.announce.port", 7778)));
		} catch (IOException e) {
			QuantumLog.log("[JoinMenu] couldn't listen for LAN games: " + e.getMessage());
			closeLanListener();
		}
		joinTimer.start();
	}

	/**
	 * Each frame drains every waiting datagram into lanGames and refreshes their timestamps,
	 * prunes stale games, and resets the list only when a game appeared or disappeared.
	 */
	public void updateJoint() {
		if (lanListener == null)
			return;
		boolean changed = false;
		try {
			// every announce heard since the last frame: "name\nip\nport"
			ByteBuffer data = ByteBuffer.allocate(512);
			while (lanListener.receive(data) != null) {
				// Only the bytes received are decoded, and the three lines become name, ip and
				// port.
				String[] game = new String(data.array(), 0, data.position(), "UTF-8").split("\n");
				// Clearing lets the next receive write from the start of the buffer.
				data.clear();
				// put returns the previous timestamp, so null means a newly heard game; a repeat
				// announce only refreshes its time.
				changed |= lanGames.put(game[0] + " " + game[1] + ":" + game[2], System.nanoTime()) == null;
			}
		} catch (IOException e) {
			QuantumLog.log("[JoinMenu] couldn't read LAN games: " + e.getMessage());
		}
		// once a second, a game not heard for 3 seconds is taken off the list
		if (joinTimer.getTime() > 1) {
			joinTimer.reset();
			joinTimer.start();
			for (Iterator<Long> heard = lanGames.values().iterator(); heard.hasNext();) {
				// 3000000000 ns is 3 seconds.
				if (System.nanoTime() - heard.next() > 3000000000L) {
					heard.remove();
					changed = true;
				}
			}
		}
		if (changed)
			serverList.a(lanGames.keySet().toArray(new String[0]));
	}

	/**
	 * Nulls the field even if close fails, so later calls and updateJoint see no listener.
	 */
	private void closeLanListener() {
		try {
			if (lanListener != null)
				lanListener.close();
		} catch (IOException e) {
			QuantumLog.log("[JoinMenu] couldn't close the LAN listener: " + e.getMessage());
		}
		lanListener = null;
	}

	/**
	 * Builds the in-game chat panel with a toggle button, used once the game starts. Send
	 * transmits whatever the field holds, and a failed send is only logged rather than ending the
	 * screen.
	 */
	public void showChat() {
		Table serverTable = new Table();

		chatLabel = new Label("", skin);
		chatLabel.f(0.8f);
		chatLabel.d(10);
		chatLabel.a(Touchable.disabled);

		final TextField chatField = new TextField("", skin, "default3");
		stage.d(chatField);

		final Button sendButton = new TextButton("Send", skin, "title");
		sendButton.a(new ClickListener() {

			@Override
			public void b(InputEvent event, float x, float y) {
				try {
					client.send(new ChatPacket(client.getServer().getId(), client.getServer().getName(), chatField.K()));
				} catch (Exception e) {
					QuantumLog.log("[GameMenu] couldn't send text message to server: " + e.getMessage());
				}

				chatField.a("");
				super.b(event, x, y);
			}

		});

		final Button chatButton = new TextButton("Chat", skin, "title");
		ScrollPane pane = new ScrollPane(chatLabel, skin);
		pane.m(1.0f);
		serverTable.e(pane).a(350.0f, 150.0f).b(2);
		serverTable.R();
		serverTable.e(chatField).i();
		serverTable.e(sendButton);
		serverTable.R();
		serverTable.e(chatButton).g(20f).l().g().b(2);

		final ScrollPane p = pane;

		// toggles the chat panel: slides it out and hides it, or shows it and slides it in
		chatButton.a(new ClickListener() {

			@Override
			public void b(InputEvent event, float x, float y) {

				// The hiding branch switches the parts off in an action placed after the move in
				// the SequenceAction, while the showing branch switches them on before the move
				// starts.
				if (p.j()) {
					serverTable.a(new SequenceAction(Actions.a(stage.j() - serverTable.m(), stage.k() - chatButton.n(), 0.5f), new TemporalAction() {
						@Override
						public boolean a(float percent) {
							p.a(false);
							chatField.a(false);
							sendButton.a(false);
							return true;
						}
					}));
				} else {
					p.a(true);
					chatField.a(true);
					sendButton.a(true);
					serverTable.a(new SequenceAction(Actions.a(stage.j() - serverTable.m(), stage.k() - serverTable.n(), 0.5f)));
				}

				super.b(event, x, y);
			}

		});

		serverTable.f_();
		// The panel starts with the same three parts switched off that the hiding branch switches
		// off.
		serverTable.a(stage.j(), stage.k() - chatButton.M(), 20);
		p.a(false);
		chatField.a(false);
		sendButton.a(false);
		stage.b(serverTable);
	}
}
