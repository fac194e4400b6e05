/*
 * Runs real battles against Robocode's sample robots and checks Enigma's results. makeHome copies
 * the sample robots and the built classes into one robot home before any test. Each test then
 * calls fight, which runs a battle on an 800 by 600 field and gathers results and Enigma's printed
 * output through Battle. fight fails the test if a robot is missing or anything printed an
 * exception.
 */
package cb.mega;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import robocode.BattleResults;
import robocode.control.BattleSpecification;
import robocode.control.BattlefieldSpecification;
import robocode.control.RobocodeEngine;
import robocode.control.events.BattleAdaptor;
import robocode.control.events.BattleCompletedEvent;
import robocode.control.events.TurnEndedEvent;
import robocode.control.snapshot.IRobotSnapshot;

/**
 * Real battles in Debian's Robocode engine, with Enigma loaded from the built classes as Robocode
 * loads a robot.
 */
class EnigmaBattleTest {
	/**
	 * The name carries the asterisk as it stands; it picks Enigma from the repository and matches
	 * its result rows and turn snapshots.
	 */
	private static final String ENIGMA = "cb.mega.Enigma*";
	private static final File home = new File("target/robocode-home");

	/** Keeps the battle's results and everything Enigma printed, exceptions included. */
	static class Battle extends BattleAdaptor {
		/**
		 * Stays null until the battle completes.
		 */
		BattleResults[] results;
		StringBuilder output = new StringBuilder();

		public void onBattleCompleted(BattleCompletedEvent e) {
			results = e.getSortedResults();
		}

		/**
		 * Appends Enigma's output each turn, so output holds everything it printed over the whole
		 * battle.
		 */
		public void onTurnEnded(TurnEndedEvent e) {
			for (IRobotSnapshot robot : e.getTurnSnapshot().getRobots()) {
				if (robot.getName().equals(ENIGMA)) {
					output.append(robot.getOutputStreamSnapshot());
				}
			}
		}

		BattleResults enigma() {
			for (BattleResults r : results) {
				if (r.getTeamLeaderName().equals(ENIGMA)) {
					return r;
				}
			}
			throw new AssertionError("Enigma took no part");
		}
	}

	@BeforeAll
	static void makeHome() throws IOException {
		// Needs Robocode installed at Debian's path; if that directory is absent, the walk throws
		// and no test runs.
		copy(Paths.get("/usr/share/games/robocode/robots/sample"), home.toPath().resolve("robots/sample"));
		copy(Paths.get("target/classes/cb"), home.toPath().resolve("robots/cb"));
	}

	static void copy(Path from, Path to) throws IOException {
		try (Stream<Path> files = Files.walk(from)) {
			// Files.walk lists a directory before what it holds, so each directory exists before
			// files are copied into it; REPLACE_EXISTING lets a rerun overwrite the last copy.
			for (Path p : (Iterable<Path>) files::iterator) {
				Path target = to.resolve(from.relativize(p).toString());
				if (Files.isDirectory(p)) {
					Files.createDirectories(target);
				} else {
					Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
	}

	static Battle fight(int rounds, String robots) {
		RobocodeEngine engine = new RobocodeEngine(home);
		Battle battle = new Battle();
		engine.addBattleListener(battle);
		// Passing true makes runBattle wait until the battle is over, so results are set when it
		// returns.
		engine.runBattle(new BattleSpecification(rounds, new BattlefieldSpecification(800, 600),
				engine.getLocalRepository(robots)), true);
		engine.close();
		System.out.println(battle.output);
		for (BattleResults r : battle.results) {
			System.out.println(r.getTeamLeaderName() + " score " + r.getScore() + " firsts " + r.getFirsts() + " bullet damage " + r.getBulletDamage());
		}
		// A robot the engine could not load gives no result row, so the row count falls short of
		// the number of names and this fails.
		assertEquals(robots.split(",").length, battle.results.length, "every robot loaded");
		assertTrue(!battle.output.toString().contains("Exception"), battle.output.toString());
		return battle;
	}

	@Test
	void oneOnOneSurfsAndBeatsHeadOnAim() {
		Battle battle = fight(3, "sample.TrackFire," + ENIGMA);
		// Two of three rounds is a majority of wins.
		assertTrue(battle.enigma().getFirsts() >= 2, "rounds won: " + battle.enigma().getFirsts());
		// TrackFire aims head-on, which the surfing dodges.
		assertTrue(battle.results[1].getBulletDamage() < 50, "damage taken: " + battle.results[1].getBulletDamage());
	}

	@Test
	void meleeMovementAndRadarOutliveMostOpponents() {
		Battle battle = fight(5, "sample.Walls,sample.SpinBot,sample.Fire,sample.Crazy," + ENIGMA);
		// Sorted results put the highest score first.
		assertEquals(ENIGMA, battle.results[0].getTeamLeaderName(), "highest score");
	}

	@Test
	void gunLearnsTheWayWallsMoves() {
		// Walls runs straight along the walls, so head-on aim misses it nearly always.
		Battle battle = fight(3, "sample.Walls," + ENIGMA);
		// Summed over all three rounds.
		assertTrue(battle.enigma().getBulletDamage() > 150, "bullet damage: " + battle.enigma().getBulletDamage());
	}
}
