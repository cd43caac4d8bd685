// Replacement of the MiguelEconomy mod: the jobs a player earns experience in.
package com.miguel.economy.jobs;

public enum JobType {
    HUNTER,
    FARMER,
    MINER,
    TRADER
}
