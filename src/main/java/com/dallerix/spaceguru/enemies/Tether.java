package com.dallerix.spaceguru.enemies;

import java.io.Serializable;

//this class links an orbital to its cluster
class Tether implements Serializable {
		final OrbitalCluster owner;
		public Orb2 target;
		public float angle, offset;
		public Tether(OrbitalCluster newOwner, Orb2 newChild) {
			owner = newOwner;
			target = newChild;
			// calculate the angle now
			float dX = (newChild.getX() - newOwner.getX());
			// The angle is stored relative to the owner's rotation so it holds as the cluster
			// turns.
			angle = ((float) Math.atan2((newChild.getY() - newOwner.getY()), (dX))) - newOwner.getAngle();
			offset -= newChild.getAngle() - newOwner.getAngle();
			newChild.setHost(newOwner);
		}
	}
