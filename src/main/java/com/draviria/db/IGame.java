package com.draviria.db;

/**
 * The game's host activity as the common library's services see it (AndroidGame). The services
 * keep it as their owner; they call nothing on it yet.
 */
public interface IGame {
}
