/*
 * A waiting screen for a networked game: until a game exists, each logic tick reads one packet
 * from the proxy connection. A ConnectPacket sets the local player's id on the server handle, and
 * a GameStatePacket builds a GameScreen3 from its session, sharing this screen's client and stage.
 * From then on update, render and the result all go to that game, and dispose frees it before the
 * stage.
 */
package com.soldevia.game.quantum.screen;

import com.badlogic.gdx.utils.Scaling;

import unnamed.Batch;
import unnamed.Config;
import unnamed.ConnectPacket;
import unnamed.ConnectionManager;
import unnamed.GameScreen3;
import unnamed.GameStatePacket;
import unnamed.Packet;
import unnamed.ProxyConnection;
import unnamed.ScalingViewport;
import unnamed.Screen;
import unnamed.SpriteBatch;
import unnamed.Stage;

/**
 * Net Game: waits for the players and the game from the room's host, then runs GameScreen3.
 */
public class MultiplayerLan2 extends Screen {
	private Stage stage;
	private ProxyConnection client;
	private GameScreen3 game;

	public MultiplayerLan2() {
		// The logical height is fixed at 640, and fit scaling keeps that aspect ratio on any
		// screen.
		ScalingViewport viewport = new ScalingViewport(Scaling.fit, Config.logicalWidth, 640);
		Batch batch = new SpriteBatch();
		batch.g().a(0, 0, Config.logicalWidth, 640);
		stage = new Stage(viewport, batch);
		ConnectionManager manager = ConnectionManager.getInstance();
		client = new ProxyConnection(manager.playerName, manager.playerIdKey);
	}

	@Override
	public void updateLogic(float delta) {
		// Once the game exists, this screen reads no more packets; the client was handed to the
		// game.
		if (game != null) {
			game.update(delta);
			return;
		}
		// the host sends the local player's id, the players, then the game
		Packet packet = client.receive();
		// A tick whose packet is neither type, null included, changes nothing.
		if (packet instanceof ConnectPacket)
			client.getServer().setId(((ConnectPacket) packet).getPlayerId());
		if (packet instanceof GameStatePacket) {
			game = new GameScreen3(ConnectionManager.getInstance().started, ((GameStatePacket) packet).getSession(), null, client, stage);
		}
	}

	@Override
	public void renderFrame(float delta) {
		if (game != null)
			game.render(delta);
	}

	@Override
	public int getResult() {
		// -1 means the game has not arrived yet.
		return game != null ? game.getExitCode() : -1;
	}

	@Override
	public void dispose() {
		if (game != null)
			game.dispose();
		stage.i().dispose();
		stage.c();
	}
}
