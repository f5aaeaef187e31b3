/*
 * Checks SrpEngine's client side against a server written here in BigInteger arithmetic. The
 * server keeps only the verifier g^x mod n and publishes B = hash(n, g)·v + g^b mod n; serverProof
 * derives u and the key from A and B, checks M1 and answers with M2. The seeded Random makes every
 * value repeatable, but the fields draw from it in declaration order, so reordering them changes
 * all the numbers.
 */
package com.teltavel.crypto;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigInteger;
import java.util.Random;

import org.junit.jupiter.api.Test;

class SrpEngineTest {
	private final Random random = new Random(5);
	private final BigInteger n = BigInteger.probablePrime(256, random);
	private final BigInteger g = BigInteger.TWO;
	private final byte[] groupData = SrpEngine.pack(n, g);
	private final BigInteger x = new BigInteger(120, random);

	/** The server's side, holding only the verifier g^x: its B, and then M2 for a good M1. */
	private final BigInteger b = new BigInteger(128, random);
	private final BigInteger verifier = g.modPow(x, n);
	private final BigInteger publicB = SrpEngine.hash(n, g).multiply(verifier).add(g.modPow(b, n)).mod(n);

	private BigInteger serverProof(SrpProof proof) {
		BigInteger u = SrpEngine.hash(proof.publicA, publicB);
		// Server key: the hash of (A · v^u)^b mod n.
		BigInteger key = SrpEngine.hash(proof.publicA.multiply(verifier.modPow(u, n)).modPow(b, n));
		if (!SrpEngine.hash(proof.publicA, publicB, key).equals(proof.m1))
			return null;
		return SrpEngine.hash(proof.publicA, proof.m1, key);
	}

	private SrpProof prove(BigInteger password) {
		SrpEngine engine = new SrpEngine(new SrpGroup(groupData));
		SrpProof sent = engine.computeProof(SrpEngine.pack(publicB), new BigInteger(128, random), password);
		SrpProof proof = new SrpProof();
		// The proof goes through toBytes and fromBytes, so the checks run on what its serialised
		// form carries.
		proof.fromBytes(sent.toBytes());
		return proof;
	}

	@Test
	void theServerAcceptsTheProofAndTheClientTheServersAnswer() {
		SrpProof proof = prove(x);
		BigInteger m2 = serverProof(proof);
		assertNotNull(m2);
		SrpEngine engine = new SrpEngine(new SrpGroup(groupData));
		assertTrue(engine.verifyProof(SrpEngine.pack(m2), x, proof));
		// An M2 off by one must be refused.
		assertFalse(engine.verifyProof(SrpEngine.pack(m2.add(BigInteger.ONE)), x, proof));
	}

	@Test
	void aWrongPasswordIsRefusedByTheServer() {
		assertNull(serverProof(prove(x.add(BigInteger.ONE))));
	}
}
